package uk.co.alnolix.ecr;

/**
 * Card transaction result status.
 */
public enum TrackStatus {

	/**
	 * Track reading has terminated correctly.
	 */
	OK,
	/**
	 * Wrong field separator.
	 */
	DEF_SEP,

	/**
	 * Response parsing error.
	 */
	DEF_PAR,

	/**
	 * Track read - LRC error.
	 */
	LRC_ERROR,

	/**
	 * Luhn Error.
	 */
	LUHN_ERROR,

	/**
	 * Track is not defined.
	 */
	DEF_NUM,

	/**
	 * Timeout.
	 */
	TIMEOUT,

	/**
	 * User cancelled.
	 */
	USER_CANCEL,

	/**
	 * Data not found.
	 */
	NO_DATA,

	/**
	 * Application not allowed.
	 */
	NOT_ALLOWED
}
