/*
 * Accumulates error over a training pass and reduces it to a single figure chosen by a mode shared
 * by all instances. Squared-difference updates add to globalError and count outputs in setSize.
 * The Parzen-window updates instead replace or blend globalError with entropy or correntropy
 * values that Statistics computes from state held in Experimental. Callers reset, call one
 * updateError variant per pattern, then call calculate, which returns 0 until something has been
 * counted.
 */
package org.encog.mathutil.error;

import it.evbevel.Experimental;
import it.evbevel.Statistics;

import java.util.List;

/**
 * Calculate the error for a neural network. This class can operate in several different modes. RMS error is a kind of
 * average across the entire training set. MSE or Mean-square error is the average squared error for all patterns in the
 * training set.
 * 
 */
public class ErrorCalculation {

	/**
	 * The calculation mode currently being used.
	 */
	private static ErrorCalculationMode mode = Experimental.evaluation;
	
	/**
	 * The sum of the errors, so far. This is the sum of the difference squared double value.
	 */
	private double globalError;

	/**
	 * The total number of elements for the training set.
	 */
	private int setSize;
	
	private int parzenDim;

	/**
	 * @return the mode
	 */
	public static ErrorCalculationMode getMode() {
		return mode;
	}

	/**
	 * @param theMode
	 *            the mode to set
	 */
	public static void setMode(final ErrorCalculationMode theMode) {
		mode = theMode;
	}

	/**
	 * Calculate the error. This function will dispatch to one of the calculate functions, based on what mode has been
	 * selected.
	 * 
	 * @return The calculated error percent. This value will vary based on what mode you are using.
	 */
	public final double calculate() {
		// An empty set yields 0 in every mode, so MSE and RMS never divide by zero.
		if (this.setSize == 0) {
			return 0;
		}

		switch (getMode()) {
		case RMS:
			return calculateRMS();
		case MSE:
			return calculateMSE();
		case ESS:
			return calculateESS();
		// The entropy, correntropy and closeness modes return globalError as stored, because their
		// update methods already write the final measure there.
		case MEE:
			return calculateCustomError();
		case MEEF:
			return calculateCustomError();
		case MEE_GAMA:
			return calculateCustomError();
		case MCC:
			return calculateCustomError();
		case MCC_GAMA:
			return calculateCustomError();
		case MEEF_GAMA:
			return calculateCustomError();
		case MEE_CLOSENESS:
			return calculateCustomError();
		case MCC_CLOSENESS:
			return calculateCustomError();
		case MEEF_CLOSENESS:
			return calculateCustomError();
		// Any mode without a case, such as MEE_FULLNB or MCC_FULLNB, falls back to MSE.
		default:
			return calculateMSE();
		}
	}

	/**
	 * Calculate MSE.
	 * 
	 * @return The MSE percent.
	 */
	public final double calculateMSE() {
		if (this.setSize == 0) {
			return 0;
		}
	
		// This is the mean over counted outputs, not over patterns: globalError 8 over setSize 4
		// gives 2.
		return globalError / setSize;
	}

	/**
	 * Calculate ESS.
	 * 
	 * @return The ESS percent.
	 */
	public final double calculateESS() {
		if (this.setSize == 0)
			return 0;
		
		// The result is half the sum and does not depend on setSize: globalError 8 gives 4.
		return globalError/2.0;
	}

	/**
	 * Calculate Custom Error.
	 * 
	 * @return The Custom Error.
	 */
	public final double calculateCustomError() {
		
		if (this.setSize == 0){
			return 0;
		}
		return globalError;
		
	}

	/**
	 * Calculate RMS.
	 * 
	 * @return The RMS percent.
	 */
	public final double calculateRMS() {
		if (this.setSize == 0) {
			return 0;
		}
		// This is the square root of the MSE: globalError 8 over setSize 4 gives sqrt(2), about
		// 1.414.
		return Math.sqrt(this.globalError / setSize);
	}

	/**
	 * Reset the error accumulation to zero.
	 */
	public final void reset() {
		// Call this before each pass, since the updates either add to or blend with the previous
		// globalError.
		this.globalError = 0.0;
		this.setSize = 0;
	}

	/**
	 * Update the error, with the results from one more pattern in the training set.
	 * 
	 * @param actual
	 *            The actual values from the neural network.
	 * @param ideal
	 *            The ideal values.
	 */
	public final void updateError(final double actual, final double ideal) {
		final double delta = ideal - actual;		
		this.globalError += delta * delta;
		this.setSize++;
	}

	/**
	 * Update the error for neural networks which have more than one output neuron.
	 * 
	 * @param actual
	 *            The actual output from the neural network.
	 * @param ideal
	 *            The ideal values that were expected.
	 * @param significance
	 *            The factor each difference is scaled by.
	 */
	public final void updateError(final double[] actual, final double[] ideal, final double significance) {
		
		// The loop runs over actual but the count uses ideal.length, so the two arrays are
		// expected to match; actual [1,2], ideal [2,4] and significance 0.5 give deltas 0.5 and 1,
		// adding 1.25.
		for (int i = 0; i < actual.length; i++) {
			final double delta = (ideal[i] - actual[i]) * significance;
			this.globalError += delta * delta;
		}
		this.setSize += ideal.length;
	}
	
	/**
	 * Update the error with an entropy, correntropy or combined measure of the given sequence, depending on the
	 * evaluation mode.
	 */
	public final void updateError(final double[] ideal, final double[] seq){
		parzenDim = seq.length;
		Statistics s = new Statistics(seq);
		// The branch is chosen by Experimental.evaluation, not by the mode field. MEE_GAMA smooths
		// the value: with lambda 0.1 and parzenDim 10, new = 0.9*old + 0.01*entropy.
		if(Experimental.evaluation.equals(ErrorCalculationMode.MEE_GAMA)){
			globalError = ((1-Experimental.lambda)* globalError) + ((Experimental.lambda/Experimental.parzenDim)*s.calculateEntropyNew(Experimental.kernelSize));
		}
		else if (Experimental.evaluation.equals(ErrorCalculationMode.MCC_GAMA)){
			// Correntropy and MEEF replace globalError outright instead of accumulating it.
			globalError = s.calculateCorrentropyNew(Experimental.kernelSize);
		}
		else if (Experimental.evaluation.equals(ErrorCalculationMode.MEEF_GAMA)){
			globalError = s.calculateMEEFNew(Experimental.kernelSize);
		}
		// A NaN measure is replaced by 0, so later blending and calculate stay numeric.
		if(Double.isNaN(globalError)){
			globalError = 0;
		}
		this.setSize += ideal.length;
	}
	
	/**
	 * Update the error from the per-plant Parzen windows, weighting each plant's measure by its closeness to every
	 * other plant and averaging over all plants.
	 */
	public final void updateErrorClosenessLimit(final double[] ideal){
		
		double globalSum = 0;
		double globalSum_2 = 0;
		// Indexed by plant number from 0 to maxplant; plants with empty windows keep a measure of
		// 0 and are skipped in the sums below.
		double measures[] = new double[Experimental.maxplant+1];
		double measures_2[]= new double[Experimental.maxplant+1];
		for(int pJ = 0; pJ <=Experimental.maxplant; pJ++){
			if(Experimental.parzenWindows.get(pJ).size() > 0){
				List<Double> list = Experimental.parzenWindows.get(pJ);
				double parzenNeighborArray[] = new double[Experimental.parzenWindows.get(pJ).size()];
				for (int i = 0; i < parzenNeighborArray.length; i++){
					parzenNeighborArray[i] = list.get(i);
				}
				Statistics s = new Statistics(parzenNeighborArray);
				if(Experimental.evaluation == ErrorCalculationMode.MEE_CLOSENESS){
					measures[pJ] = s.calculateEntropyNew(Experimental.kernelSize);
				}
				else if (Experimental.evaluation == ErrorCalculationMode.MCC_CLOSENESS){
					measures[pJ] = s.calculateCorrentropyNew(Experimental.kernelSize);
				}
				else if(Experimental.evaluation == ErrorCalculationMode.MEEF_CLOSENESS){
					measures[pJ] = s.calculateEntropyNew(Experimental.kernelSize);
					measures_2[pJ] = s.calculateCorrentropyNew(Experimental.kernelSize);
				}
			}
		}
		
		for (int p = 0; p <=Experimental.maxplant; p++){
			double  plantSum = 0;
			for (int pJ = 0; pJ <=Experimental.maxplant; pJ++){
				if(Experimental.parzenWindows.get(pJ).size() > 0){ 
					// The weight falls linearly from 1 at distance 0 to 0 at maxDist. Example: two
					// plants, maxDist 10, distance 0 on the diagonal and 5 between them, measures
					// 2 and 4: plant 0 sums 2+0.5*4=4, and plant 1 sums 0.5*2+4=5.
					plantSum = plantSum + (1-Experimental.neighborhood_dist[p][pJ]/Experimental.maxDist)*measures[pJ];
				}
			}	
			// The average is taken over all maxplant+1 plants, empty ones included, giving 4.5 in
			// the example above.
			globalSum = globalSum + ((1.0/(Experimental.maxplant+1)) *(plantSum));	
		}
			
		if(Experimental.evaluation == ErrorCalculationMode.MCC_CLOSENESS){
			globalError = globalSum;
			this.setSize += ideal.length;
		}
		else if(Experimental.evaluation == ErrorCalculationMode.MEE_CLOSENESS){
			// This uses the same smoothing as MEE_GAMA, applied to the closeness-weighted entropy.
			globalError = ((1-Experimental.lambda)* globalError) + ((Experimental.lambda/Experimental.parzenDim)*globalSum);
			this.setSize += ideal.length;
		}
		else if(Experimental.evaluation == ErrorCalculationMode.MEEF_CLOSENESS){
			for (int p = 0; p <=Experimental.maxplant; p++){
				double  plantSum_2 = 0;
				for (int pJ = 0; pJ <=Experimental.maxplant; pJ++){
					if(Experimental.parzenWindows.get(pJ).size() > 0){
						plantSum_2 = plantSum_2 + (1-Experimental.neighborhood_dist[p][pJ]/Experimental.maxDist)*measures_2[pJ];
					}
				}	
				globalSum_2 = globalSum_2 + ((1.0/(Experimental.maxplant+1)) *(plantSum_2));
			}
		
			// The final MEEF value weights the correntropy sum by 0.3 and the smoothed entropy
			// term by 0.7.
			double weighting_constant = 0.3;
			
			double mee_final = ((1-Experimental.lambda)* globalError) + ((Experimental.lambda/Experimental.parzenDim)*globalSum);
			double mcc_final = globalSum_2;
			double meef_final = weighting_constant*mcc_final + (1-weighting_constant)*mee_final;
			globalError = meef_final;
			this.setSize += ideal.length;
		}else{
			// No other mode sets any measure, so every measure stays 0 and globalError becomes 0.
			globalError = globalSum;
			this.setSize += ideal.length;
		}
	}

}
