package com.branerix.fourglstudio.proxy.fglstudio;

/**
 * The domains of the fields of the component editors and wizards.
 */
public interface IFourglStudioDomain {
	// component codes: package (2 characters), module (3 characters) and the rest of the code
	Domain controllerCode = new Domain(13, "[a-z0-9]");
	Domain tableCode = new Domain(8, "[a-z0-9]");
	Domain labelCode = new Domain(30, "[a-z0-9.]");
	Domain messageCode = new Domain(15, "[a-z0-9.]");
	Domain questionCode = new Domain(15, "[a-z0-9.]");
	Domain formCommandFunction = new Domain(60, "[a-z0-9._]");

	// descriptions
	Domain tableDescription = new Domain(30, null);
	Domain domainDescription = new Domain(30, null);

	// domain properties
	Domain domainlength = new Domain(4, "[0-9]");
	Domain domainInternalFormat = new Domain(30, null);
	Domain domainDisplayFormat = new Domain(30, null);
	Domain domainByteDigitsBeforeDecimal = new Domain(1, "[0-3]");
	Domain domainIntDigitsBeforeDecimal = new Domain(1, "[0-5]");
	Domain domainLongDigitsBeforeDecimal = new Domain(2, "[0-9]");
	Domain domainDigitsBeforeDecimal = new Domain(2, "[0-9]");
	Domain domainDigitsAfterDecimal = new Domain(2, "[0-9]");
	Domain domainDivideFactor = new Domain(10, "[0-9]");
	Domain domainCharacters = new Domain(80, null);
	Domain domainRange = new Domain(80, null);
}
