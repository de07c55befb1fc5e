package uk.co.alnolix.ecr;

/**
 * ECR Transaction Unit Api Technical Application Specification versions.
 */
public enum TUAVersion {

	TUA_01_03,
	TUA_01_04,
	TUA_01_05,
	LATEST;

	/**
	 * Determines whether a given version is supported by the current TUA version, as defined by
	 * {@link ECRConstants#TUA_COMPAT}.
	 * @param version Version to assess.
	 * @return {@code true} if {@code version} is supported by the current compatibility level.
	 */
	public static boolean ge(TUAVersion version) {
		// Relies on declaration order: with TUA_COMPAT at TUA_01_04, ge(TUA_01_03) is true and
		// ge(TUA_01_05) false.
		return ECRConstants.TUA_COMPAT.compareTo(version) >= 0;
	}

}
