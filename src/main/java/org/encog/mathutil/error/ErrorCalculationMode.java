/*
 * Selects how ErrorCalculation.calculate turns accumulated error into its result.
 */
package org.encog.mathutil.error;

/**
 * The mode to use to calculate the error.
 * 
 */
public enum ErrorCalculationMode {
	/**
	 * The root mean squared error calculation mode. See third party libraries for a description of this.
	 */
	RMS,

	/**
	 * The mean squared error calculation mode. See third party libraries for a description of this.
	 */
	MSE,

	/**
	 * Half the sum of the squared errors.
	 */
	ESS,

	MEE,
	MCC,
	MEEF,
	MEE_GAMA,
	MCC_GAMA,
	MEE_CLOSENESS,
	MCC_CLOSENESS,
	/**
	 * The FULLNB modes have no case in calculate, so they fall back to MSE.
	 */
	MEE_FULLNB,
	MCC_FULLNB,
	MEEF_GAMA,
	MEEF_CLOSENESS
};
