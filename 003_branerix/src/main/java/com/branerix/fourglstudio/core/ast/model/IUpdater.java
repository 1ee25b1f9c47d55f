package com.branerix.fourglstudio.core.ast.model;

/**
 * Listener of a ParserASTModel: stopped when the model starts a new build, started when the build
 * is done.
 */
public interface IUpdater {

	/**
	 * The model has been built again.
	 */
	void start();

	/**
	 * The model is about to be built again.
	 */
	void stop();
}
