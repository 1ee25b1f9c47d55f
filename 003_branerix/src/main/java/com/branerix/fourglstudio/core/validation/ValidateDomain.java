package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;

/**
 * Validation of a domain: description, display length and format, digits, divide factor and range
 * message.
 */
public class ValidateDomain extends ValidateTDE implements IValidateTDE {

	private DR_Domain m_domain;

	ValidateDomain(DR_Domain tdeDomain) {
		super(tdeDomain);
		m_domain = tdeDomain;
		validate();
		validateComplete();
	}

	private void validate() {
		validateDescription(m_domain.getDescription());
		validateDisplayLength();
		validateDisplayFormat();
		validateDigitsBefore();
		validateDivideFactor();
		validateRangeMessage();
	}

	/**
	 * The range message must be an existing message.
	 * 
	 * @return the description of the message, "" when there is none
	 */
	public String validateRangeMessage() {
		removeProblems(ProblemOrigin.RangeMess);
		return validateComponentExists(m_domain.getRangeMessage(), FourglStudioFileExtensions.ComponentFileType.Message,
				ProblemOrigin.RangeMess, "Check the code of the range message.");
	}

	public void validateDescription(String aDescription) {
		removeProblems(ProblemOrigin.DomainDesc);
		if (aDescription == null || aDescription.trim().length() == 0) {
			addProblem(ProblemOrigin.DomainDesc, "Description is mandatory", "Enter a valid description");
		}
	}

	/**
	 * The display length is a positive number, not larger than the length of the domain (its
	 * maxLength), e.g. a domain of length 16 cannot be displayed in 20 positions.
	 */
	public void validateDisplayLength() {
		removeProblems(ProblemOrigin.DispLength);
		String length = m_domain.getLength().trim();
		if (length.length() == 0) {
			return;
		}
		int displayLength = toNumber(length);
		if (displayLength <= 0) {
			addProblem(ProblemOrigin.DispLength, "Invalid display length " + length, "Enter a positive number");
			return;
		}
		int domainLength = toNumber(m_domain.getDatatype().getMaxLength().trim());
		if (domainLength > 0 && displayLength > domainLength) {
			addProblem(ProblemOrigin.DispLength, "Display length " + displayLength + " is larger than the domain length "
					+ domainLength, "Enter a display length of at most " + domainLength);
		}
	}

	/**
	 * The display format of a number is a format starting with "%".
	 */
	public void validateDisplayFormat() {
		removeProblems(ProblemOrigin.DispFormat);
		String format = m_domain.getDisplayFormat().trim();
		if (format.length() > 0 && isNumber() && !format.startsWith("%")) {
			addProblem(ProblemOrigin.DispFormat, "Invalid display format " + format,
					"Enter a format such as " + m_domain.getDefaultDisplayFormatValue());
		}
	}

	/**
	 * Whole numbers hold at most 3 (byte), 5 (integer) or 10 (long) digits.
	 */
	public void validateDigitsBefore() {
		removeProblems(ProblemOrigin.DigBeforeDec);
		DataType type = m_domain.getDatatype().getNativeTypeEnum();
		int max = type == DataType.Byte ? 3 : type == DataType.Integer ? 5 : type == DataType.Long ? 10 : -1;
		if (max < 0) {
			return;
		}
		int digits = -1;
		try {
			digits = Integer.parseInt(m_domain.getDatatype().getDigitsBeforeDecimal());
		} catch (NumberFormatException e) {
			// reported below
		}
		if (digits < 0 || digits > max) {
			addProblem(ProblemOrigin.DigBeforeDec, "A " + type.getItemName() + " has at most " + max + " digits",
					"Enter a number of digits from 0 to " + max);
		}
	}

	/**
	 * The divide factor, when given, is a positive whole number.
	 */
	public void validateDivideFactor() {
		removeProblems(ProblemOrigin.DivideFactor);
		String factor = m_domain.getDivideFactor().trim();
		if (factor.length() > 0 && toNumber(factor) <= 0) {
			addProblem(ProblemOrigin.DivideFactor, "Invalid divide factor " + factor, "Enter a positive whole number");
		}
	}

	private boolean isNumber() {
		DataType type = m_domain.getDatatype().getNativeTypeEnum();
		return type == DataType.Byte || type == DataType.Integer || type == DataType.Long || type == DataType.Float
				|| type == DataType.Double;
	}

	/**
	 * The number of the text, -1 when it is none.
	 */
	private static int toNumber(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void addProblem(ProblemOrigin origin, String text, String hint) {
		Problem problem = new Problem(origin);
		problem.setProblemText(text);
		problem.setSolutionHint(hint);
		m_problems.add(problem);
	}
}
