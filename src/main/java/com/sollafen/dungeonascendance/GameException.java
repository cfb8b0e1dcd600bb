/*
 * Unchecked game error; extending RuntimeException means callers need not declare or catch it.
 */
package com.sollafen.dungeonascendance;

public class GameException extends RuntimeException {

	private static final long serialVersionUID = -3430284296919907827L;

	public GameException() {
		super();
	}

	public GameException(String message) {
		super(message);
	}

}
