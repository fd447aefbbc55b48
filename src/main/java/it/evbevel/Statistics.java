/*
 * Computes summary statistics and kernel-based error measures over one array of samples, usually
 * prediction errors. The array given to the constructor is kept by reference, so every method
 * works on the caller's data, and median reorders it. The correntropy and entropy methods apply a
 * Gaussian-shaped kernel to samples or to differences between them, and the MEEF methods blend the
 * two with a fixed 0.3 to 0.7 weight.
 */
package it.evbevel;

import java.util.Arrays;

public class Statistics {
	/**
	 * Kept by reference, not copied.
	 */
	double[] data;
	// Elements of the vector are samples of the signal
	int size;

	public Statistics(double[] data) {
		this.data = data;
		size = data.length;
	}

	double getMean() {
		double sum = 0.0;
		for (double a : data)
			sum += a;
		// An empty array gives 0/0, so the mean is NaN.
		return sum / size;
	}

	public double getVariance() {
		double mean = getMean();
		double temp = 0;
		for (double a : data)
			temp += (mean - a) * (mean - a);
		// Divides by the sample count, so this is the population variance, e.g. {1, 3} gives mean
		// 2 and variance 1.
		return temp / size;
	}

	double getStdDev() {
		return Math.sqrt(getVariance());
	}

	public double median() {
		// Sorts the stored array in place, which also reorders the caller's array and changes the
		// order other methods see.
		Arrays.sort(data);
		if (data.length % 2 == 0)
			return (data[data.length / 2 - 1] + data[data.length / 2]) / 2.0;
		else
			return data[data.length / 2];
	}

	/**
	 * Averages the kernel evaluated at each sample taken as an error; the exponent divides by
	 * kernel_size itself, e.g. a single sample 0 with size 0.5 gives 1/(0.707*2.507) = 0.564.
	 */
	public double calculateCorrentropy(double kernel_size) {

		double correntropy = 0.0;
		// compute parzen kernel signals
		for (int i = 0; i < data.length; i++) {
			double xi_minus_yi = data[i];
			double ParzenKernel = (1 / (Math.sqrt(kernel_size)
					* Math.sqrt((2 * Math.PI))) * Math.exp(-(Math.pow(
					xi_minus_yi, 2) / (kernel_size))));
			correntropy += ParzenKernel;

		}

		// An empty array makes this 0/0, so the result is NaN.
		correntropy /= data.length;

		return correntropy;

	}

	/**
	 * Same average, but the exponent divides by the squared kernel size.
	 */
	public double calculateCorrentropyNew(double kernel_size) {

		double correntropy = 0.0;
		// compute parzen kernel signals
		for (int i = 0; i < data.length; i++) {
			double xi_minus_yi = data[i];
			double ParzenKernel = (1 / (Math.sqrt(kernel_size)
					* Math.sqrt((2 * Math.PI))) * Math.exp(-(Math.pow(
					xi_minus_yi, 2) / (Math.pow(kernel_size, 2)))));
			correntropy += ParzenKernel;

		}

		correntropy /= data.length;

		return correntropy;

	}

	/**
	 * Sums the kernel over all n*n ordered pairs, including each sample against itself, and does
	 * not divide by n, so the result grows with the sample count.
	 */
	public double calculateEntropy(double kernel_size) {

		double informationPotential = 0, kernelSum = 0;
		// sum of the kernel over all pairwise sample differences
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length; j++) {
				double kernelParam = data[i] - data[j];
				double kernelVal = (1
						/ (Math.sqrt(kernel_size) * Math.sqrt((2 * Math.PI))) *
				Math.exp(-((Math.pow(kernelParam, 2)) / (2 * kernel_size))));
				informationPotential += kernelVal;
			}
		}
		 return (informationPotential);

		
	}

	/**
	 * Compares every sample only with the last one, giving n-1 terms; an array of one or zero
	 * samples returns 0.
	 */
	public double calculateEntropyNew(double kernel_size) {

		double informationPotential = 0;
		// kernel over the differences between each sample and the last one
		for (int i = 0; i < data.length - 1; i++) {

			double kernelParam = (data[i] - data[data.length - 1]);
			double kernelVal = (1 / (Math.sqrt(kernel_size) * Math
					.sqrt((2 * Math.PI)))
					* Math.exp(-((Math.pow(kernelParam, 2)) / (2 * Math.pow(
							kernel_size, 2)))));
			informationPotential += kernelVal;

		}

		return (informationPotential);

	}

	public double calculateMEEF(double kernelSize) {

		// weighted combination of correntropy (MCC) and entropy (MEE)
		double meef;

		// Fixed weight: 0.3 on correntropy and 0.7 on entropy, e.g. mcc 0.5 and mee 10 give 0.15 +
		// 7 = 7.15.
		double weighting_constant = 0.3;

		double mee = calculateEntropy(kernelSize);
		double mcc = calculateCorrentropy(kernelSize);

		meef = weighting_constant * mcc
				+ (1 - weighting_constant) * mee;

		return meef;

	}
	
	public double calculateMEEFNew(double kernelSize) {

		// weighted combination of correntropy (MCC) and entropy (MEE)
		double meef;

		double weighting_constant = 0.3;

		double mee = calculateEntropyNew(kernelSize);
		double mcc = calculateCorrentropyNew(kernelSize);

		meef = weighting_constant * mcc
				+ (1 - weighting_constant) * mee;

		return meef;

	}

}
