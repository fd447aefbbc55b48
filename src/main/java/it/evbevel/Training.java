/*
 * Trains, tests and scores Encog feed-forward networks whose rows come from SQL queries run
 * through SQLNeuralDataSet with the connection settings in Database, and it can also launch an
 * external Clus training process. Each training method builds or loads a network, trains it, and
 * saves it to out/network_<setting> under the working directory. The testData overloads load that
 * same file, so training must run first for the same setting. They then write every prediction to
 * a table through Main.db and score the whole run with calculateErrors. Shared state lives only in
 * static settings such as Experimental.parzenDim, threadNum and window.
 */
package it.evbevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.encog.engine.network.activation.ActivationSigmoid;
import org.encog.ml.data.MLData;
import org.encog.ml.data.MLDataPair;
import org.encog.ml.data.MLDataSet;
import org.encog.ml.data.basic.BasicMLDataSet;
import org.encog.ml.train.MLTrain;
import org.encog.neural.networks.BasicNetwork;
import org.encog.neural.networks.layers.BasicLayer;
import org.encog.neural.networks.training.lma.LevenbergMarquardtTraining;
import org.encog.neural.networks.training.propagation.back.Backpropagation;
import org.encog.neural.networks.training.propagation.resilient.ResilientPropagation;
import org.encog.neural.networks.training.pso.NeuralPSO;
import org.encog.persist.EncogDirectoryPersistence;
import org.encog.platformspecific.j2se.data.SQLNeuralDataSet;
import org.encog.util.simple.EncogUtility;

/**
 * Train the neural network
 *
 */
public class Training {
	
	/**
	 * Train a network on the last Parzen-dimension rows before the current window position
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID  
	 * @param count current time position of the window
	 */
	public static void trainLIMIT(int neuronIn, int neuronInt, int neuronOut, String q, int setting, int count) {
		//shift the start by the Parzen dimension
		int start=count-Experimental.parzenDim;
		// A negative start would give an invalid OFFSET, so early positions clamp to 0; with
		// parzenDim 30 and count 10 the window becomes rows 0 to 29 rather than the 30 rows before
		// count.
		if(start<0) start=0;
		// Appended to the end of the caller's query, so q must not already carry OFFSET or LIMIT.
		// Example: count 100 and parzenDim 30 give OFFSET 70 LIMIT 30, which is rows 70 to 99.
		q+=" OFFSET "+start+" LIMIT "+Experimental.parzenDim;
		
        // Set by either stopping rule inside the loop; the 800-epoch cap is checked separately in
        // the loop condition.
        boolean stopFlag=false;
        
        System.out.println("Executing RPROP training...");
		// Input layer with bias and no activation, sigmoid hidden layer with bias, sigmoid output
		// without bias; sigmoid outputs lie strictly between 0 and 1, so targets outside that
		// range can only be approached.
		BasicNetwork network = new BasicNetwork();
		network.addLayer(new BasicLayer(null,true,neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
		// finalizeStructure must follow the last addLayer and come before reset, which randomises
		// the weights of the finished structure.
		network.getStructure().finalizeStructure();
		network.reset();
		
		// Loads every row the query returns; each row supplies neuronIn input columns followed by
		// neuronOut ideal columns.
		BasicMLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		System.out.println("Training set size: "+trainingSet.size());
		
		// With an empty result no training happens, but the untrained randomised network is still
		// saved below, overwriting any earlier file for this setting.
		if(trainingSet.size()>0){
			final ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
			// A batch size of 0 makes Encog apply weight updates once per pass over the whole set.
			trainstart.setBatchSize(0);
			trainstart.setThreadCount(Experimental.threadNum);
	        int epoch = 1;
	        ArrayList<Double> errorList = new ArrayList<Double>();
	        do {
	            trainstart.iteration();
	            // The error is recomputed over the full set after each iteration rather than taken
	            // from the trainer, so it reflects the weights just updated.
	            double currentError = network.calculateError(trainingSet);
	            System.out.println("Epoch #" + epoch + " Error:" + currentError);
	            errorList.add(currentError);
	            if(currentError<0.01) stopFlag=true;
	            
	            // stop when the error has grown twice in a row
	            if(errorList.size()>2) {
	            	int size = errorList.size();
	            	// Compares the last three errors; for example 0.05, 0.06, 0.07 stops after the
	            	// third epoch, while 0.05, 0.06, 0.055 does not.
	            	if(errorList.get(size-1)>errorList.get(size-2) && errorList.get(size-2)>errorList.get(size-3)) {
	            		stopFlag=true;
	            	}
	            }
	            
	            epoch++;
	        } while (epoch < 800 && !stopFlag);
	        // epoch is incremented before the loop test, so the printed count is one more than the
	        // iterations run; three iterations print 4.
	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();
		}
		// Same path that testData later loads, so each setting keeps only its latest network.
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Train a new neural network on the whole query result
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID  
	 */
	public static void trainNEW(int neuronIn, int neuronInt, int neuronOut, String q, int setting) {
        boolean stopFlag=false;
        
        System.out.println("Executing RPROP training...");
		BasicNetwork network = new BasicNetwork();
		network.addLayer(new BasicLayer(null,true,neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
		network.getStructure().finalizeStructure();
		network.reset();
		
		// Unlike trainLIMIT, the query is used as given, so the network trains on every row it
		// returns.
		BasicMLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		System.out.println("Training set size: "+trainingSet.size());
		
		int trainSize = trainingSet.size();
		// Integer arithmetic drops the remainder first; 250 rows give 2*30 = 60.
		int perc30 = Math.floorDiv(trainSize,100)*30;
		
		if(trainingSet.size()>0){
			// The loop below repeats trainLIMIT's stopping rules exactly: error under 0.01, two
			// rises in a row, or 800 epochs.
			final ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
			trainstart.setBatchSize(0);
			trainstart.setThreadCount(Experimental.threadNum);
	        int epoch = 1;
	        ArrayList<Double> errorList = new ArrayList<Double>();
	        do {
	            trainstart.iteration();
	            double currentError = network.calculateError(trainingSet);
	            System.out.println("Epoch #" + epoch + " Error:" + currentError);
	            errorList.add(currentError);
	            if(currentError<0.01) stopFlag=true;
	            
	            // stop when the error has grown twice in a row
	            if(errorList.size()>2) {
	            	int size = errorList.size();
	            	if(errorList.get(size-1)>errorList.get(size-2) && errorList.get(size-2)>errorList.get(size-3)) {
	            		stopFlag=true;
	            	}
	            }
	            
	            epoch++;
	        } while (epoch < 800 && !stopFlag);
	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();
		}
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}

	/**
	 * Test the trained neural network and return errors
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID  
	 * @param run current run
	 * @param idplant plant ID
	 * @param testDays test days
	 * @return array of errors
	 */	
	public static double[] testData(int neuronIn, int neuronOut, String q, int setting, int run, double idplant, double[] testDays) {
		ArrayList<Double> predicted = new ArrayList<Double>();
		ArrayList<Double> expected = new ArrayList<Double>();
		
		// The cast assumes the file holds a BasicNetwork, as the training methods here save.
		BasicNetwork network = (BasicNetwork) EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting));
		
		Map<String, String> m = network.getProperties();
		for (String s : m.keySet()) System.out.println(m.get(s));
		
		// Rows must have the same input and output column counts the network was trained with, or
		// compute cannot map them.
		MLDataSet testSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		
		// predict
		int hCount=2; // hours count (for prediction)
		double day1 = 0; //first day of prediction 
		double day2 = 0; //second day of prediction
		// With any other array length both days keep 0 and every row is tagged with day 0.
		if(testDays.length==1) day1=testDays[0];
		if(testDays.length==2) {
			day1=testDays[0];
			day2=testDays[1];
		}
		double day = day1; //first day is the first day in testset

		
		double temp = Math.pow(10, 3);
		for (final MLDataPair pair : testSet) {
			final MLData output = network.compute(pair.getInput());
			for(int size=0; size < output.size(); size++) {
				// Example: the 20th output value is written with hour 2 and day2. With a single
				// test day, day2 is still 0, so values after the 19th carry day 0.
				if(hCount==21) {
					hCount=2;
					day=day2;
				}
				
				double prediction = output.getData(size);
				// Rounding happens before the value is both stored and scored, so the error
				// measures use the 3-decimal prediction.
				prediction = Math.round(prediction * temp) / temp; //round to 3 digits
				predicted.add(prediction);
				expected.add(pair.getIdeal().getData(size));
				// With two test days the row records both days and no single day, so the day
				// switch above only affects the other table.
				if(testDays.length==2) {
					Main.db.insertQuery("INSERT INTO predictions_nn_h48 (setting, run, idplant, day, day2, hour, prediction, measured) VALUES ("
							+setting+","+run+","+idplant+","+day1+","+day2+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
				} else {
					Main.db.insertQuery("INSERT INTO predictions_nn (criteria, setting, run, flagwindow, parzendim, lambda, kernelsize, idplant, day, hour, prediction, measured) VALUES ('"
							+Experimental.evaluation.toString()+"',"+setting+","+run+","+Experimental.window+","+Experimental.parzenDim+","+Experimental.lambda+","+Experimental.kernelSize+","+idplant+","+day+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
				}
				hCount++;
			}
		}
		// Closes the data set's database resources once every pair has been read.
		testSet.close();
		
		double[] res = calculateErrors(predicted,expected);
		System.out.println();
		
		// Writes back the network that was loaded unchanged, so the file content stays the same
		// apart from re-serialisation.
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);

		return res;
	}
	
	
	/**
	 * Test the trained neural network and return errors, with test days given as strings
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param run current run
	 * @param idplant plant ID
	 * @param testDays test days
	 * @return array of errors
	 */	
	public static double[] testData(int neuronIn, int neuronOut, String q, int setting, int run, double idplant, String[] testDays) {
		ArrayList<Double> predicted = new ArrayList<Double>();
		ArrayList<Double> expected = new ArrayList<Double>();
		
		// Same flow as the numeric overload; only the day values are strings.
		BasicNetwork network = (BasicNetwork) EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting));
		
		Map<String, String> m = network.getProperties();
		for (String s : m.keySet()) System.out.println(m.get(s));
		
		MLDataSet testSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		
		// predict
		int hCount=2; // hours count (for prediction)
		// The empty string defaults are used when testDays has neither 1 nor 2 entries, and they
		// also stand in for day2 when only one day is given.
		String day1 = ""; //first day of prediction 
		String day2 = ""; //second day of prediction
		if(testDays.length==1) day1=testDays[0];
		if(testDays.length==2) {
			day1=testDays[0];
			day2=testDays[1];
		}
		String day = day1; //first day is the first day in testset

		
		double temp = Math.pow(10, 3);
		for (final MLDataPair pair : testSet) {
			final MLData output = network.compute(pair.getInput());
			for(int size=0; size < output.size(); size++) {
				if(hCount==21) {
					hCount=2;
					// Strings go into the SQL text exactly as given, with no quotes added, so each
					// day string must already be valid SQL literal text.
					day=day2;
				}
				
				double prediction = output.getData(size);
				prediction = Math.round(prediction * temp) / temp; //round to 3 digits
				predicted.add(prediction);
				expected.add(pair.getIdeal().getData(size));
				if(testDays.length==2) {
					Main.db.insertQuery("INSERT INTO predictions_nn_h48 (setting, run, idplant, day, day2, hour, prediction, measured) VALUES ("
							+setting+","+run+","+idplant+","+day1+","+day2+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
				} else {
					Main.db.insertQuery("INSERT INTO predictions_nn (criteria, setting, run, flagwindow, parzendim, lambda, kernelsize, idplant, day, hour, prediction, measured) VALUES ('"
							+Experimental.evaluation.toString()+"',"+setting+","+run+","+Experimental.window+","+Experimental.parzenDim+","+Experimental.lambda+","+Experimental.kernelSize+","+idplant+","+day+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
				}
				hCount++;
			}
		}
		testSet.close();
		
		double[] res = calculateErrors(predicted,expected);
		
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);

		return res;
	}
	
	/**
	 * Calculate errors
	 * 
	 * @param predicted predicted values
	 * @param expected measured values
	 * @return RMSE, rRMSE, MANPE, MAE and R2
	 */
	public static double[] calculateErrors(ArrayList<Double> predicted, ArrayList<Double> expected) {
		//Calculate an error for the test
		double[] res = new double[5];
		// Used to round to 3 decimals through Math.round(x * 1000) / 1000.
		double temp = Math.pow(10, 3);
		double sum=0;
		double sumExp=0;

		//RMSE & rRMSE
		for(int i=0; i<predicted.size(); i++){
			double diffsquare_norm = Math.pow(predicted.get(i)-expected.get(i), 2);
		    sum+=diffsquare_norm;
		    // A zero expected value makes this term NaN (0/0) or infinite; such terms are counted
		    // as 0 but still included in the divisor below.
		    double diffExp = Math.pow((predicted.get(i)-expected.get(i))/expected.get(i), 2);
		    if(Double.isNaN(diffExp) || Double.isInfinite(diffExp)) diffExp=0;
		    sumExp+=diffExp;
		}
		// Example: predicted [2, 4] and expected [1, 5] give squared differences 1 and 1, so rmse
		// = sqrt(2/2) = 1.
		double rmse = Math.sqrt(sum/expected.size());
		double rrmse = Math.sqrt(sumExp/expected.size());
		

		rmse = Math.round(rmse * temp) / temp;
		// Stored as a whole-number percentage; in the example the relative terms 1 and 0.04 give
		// sqrt(0.52) ≈ 0.721, which is stored as 72.
		rrmse = Math.round(rrmse * 100);
		
		res[0] = rmse;
		res[1] = rrmse;
		
		//MAPE
		sum=0;
		double sumAct=0;
		for(int i=0; i<predicted.size(); i++){
			double diff = Math.abs(expected.get(i)-predicted.get(i));
			sumAct+=expected.get(i);
			sum+=diff;
		}
		// mape is computed but never placed in res.
		double mape=(sum/sumAct);
		// Mean absolute difference times 100, not divided by the measured values; in the example
		// (1 + 1) * 100 / 2 = 100.
		double manpe=(sum*100/expected.size());
		res[2] = manpe;
		
		//MAE
		sum=0;
		for(int i=0; i<predicted.size(); i++){
			double diff=0;
			diff = Math.abs(predicted.get(i)-expected.get(i));
			sum+=diff;
		}
		
		double mae=(sum/expected.size());
		// In the example mae = (1 + 1) / 2 = 1.
		mae = Math.round(mae * temp) / temp;
		res[3] = mae;

		
		//R2 score
		sum=0;
		for(Double d: expected){
			sum+=d;
		}
		// Mean of the measured values, needed for the total sum of squares; in the example (1 + 5)
		// / 2 = 3.
		double avg = sum/expected.size();
		double rss_sum=0, tss_sum=0;
		for(int i=0; i<predicted.size(); i++){
			double rss_diff=0;
			rss_diff = Math.pow(predicted.get(i)-expected.get(i),2);
			rss_sum+=rss_diff;
			double tss_diff=0;
			tss_diff = Math.pow(expected.get(i)-avg,2);
			tss_sum+=tss_diff;
		}
		// Both sums are rounded to 3 decimals before dividing, so very small sums can round to 0.
		rss_sum = Math.round(rss_sum * temp) / temp;
		tss_sum = Math.round(tss_sum * temp) / temp;
		// In the example rss 2 and tss (1-3)² + (5-3)² = 8 give 1 - 0.25 = 0.75. If every measured
		// value is equal, tss is 0 and r2 becomes NaN or negative infinity.
		double r2 = (1 - (rss_sum/tss_sum));
		r2 = Math.round(r2 * temp) / temp;
		res[4] = r2;
		
		// Prints only MAE, followed by a space and no newline, so successive calls build one line.
		System.out.print(res[3]+" ");
		return res;
	}
	
	/**
	 * Incremental approach training
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param iter current iteration
	 */
	public static void trainIncr(int neuronIn, int neuronInt, int neuronOut, String q, int setting, int iter) {
		// Loads a per-iteration file named network_<setting>_<iter>, which must already exist; it
		// is a different file from the one the batch methods write.
		BasicNetwork network = (BasicNetwork) EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting+"_"+iter));
		MLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		int size = trainingSet.size();
		ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
		// Runs as many RPROP iterations as there are rows; 50 rows give 50 iterations.
		trainstart.iteration(size);
		// Overwrites the same per-iteration file it loaded, so repeated calls keep refining one
		// network.
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting+"_"+iter), network);
	}
	
	/**
	 * Batch training using RPROP 
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param minErr minimum error for training stops
	 */
	public static void trainBatchRPROP(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr) {
		System.out.println("Executing RPROP training...");
		BasicNetwork network = new BasicNetwork();
		network.addLayer(new BasicLayer(null,true,neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
		network.getStructure().finalizeStructure();
		network.reset();
		
		MLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		if(trainingSet.size()>0){
			// No thread count is set here, so the trainer uses Encog's default.
			final ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
			trainstart.setBatchSize(0);
	        int epoch = 1;
	        do {
	            trainstart.iteration();
	            if(epoch%5==0) {
	            	System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
	            }
	            epoch++;
	        } while (trainstart.getError() > minErr && epoch < 1000);
	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();
		}
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Batch training using NeuralPSO 
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param minErr minimum error for training stops
	 */
	public static void trainBatchNeuralPSO(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr) {
		BasicNetwork network = new BasicNetwork();
		// Differs from the RPROP networks: the input layer has a sigmoid activation and the output
		// layer has a bias.
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronOut));
		network.getStructure().finalizeStructure();
		network.reset();
		
		MLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		// There is no check for an empty set before the particle swarm trainer is built here.
		final MLTrain trainstart = new NeuralPSO(network, trainingSet);
		System.out.println("Executing NeuralPSO training...");
        int epoch = 1;
        do {
            trainstart.iteration();
            if(epoch%5==0) {
            	System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
            }
            epoch++;
        } while (trainstart.getError() > minErr && epoch < 1000);
        System.out.println("Training finished in " + epoch + " epoch");
        System.out.println();
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Batch training using Backpropagation 
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param minErr minimum error for training stops
	 */
	public static void trainBatchBackProp(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr) {
		BasicNetwork network = new BasicNetwork();
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
		network.getStructure().finalizeStructure();
		network.reset();
		
		MLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		final Backpropagation trainstart = new Backpropagation(network, trainingSet);
		// Enables Encog's flat-spot adjustment to the sigmoid derivative, so gradients are less
		// likely to vanish where outputs saturate.
		trainstart.fixFlatSpot(true);
		System.out.println("Executing Backpropagation training...");
        int epoch = 1;
        do {
            trainstart.iteration();
            if(epoch%5==0) {
            	System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
            }
            epoch++;
        } while (trainstart.getError() > minErr && epoch < 500);
        System.out.println("Training finished in " + epoch + " epoch");
        System.out.println();
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Batch training using Levenberg-Marquardt
	 * 
	 * @param neuronIn number of neurons in input layer
	 * @param neuronInt number of neurons in the hidden layer
	 * @param neuronOut number of neurons in output layer
	 * @param q SQL query
	 * @param setting current setting ID
	 * @param minErr minimum error for training stops
	 */
	public static void trainBatchLM(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr) {
		MLDataSet trainingSet = new SQLNeuralDataSet(q,neuronIn,neuronOut,Database.driver,Database.url,Database.user,Database.password);
		// Builds two hidden layers, each with neuronInt neurons; the final true argument selects
		// tanh activation instead of sigmoid.
		BasicNetwork network = EncogUtility.simpleFeedForward(neuronIn, neuronInt, neuronInt, neuronOut, true);
		LevenbergMarquardtTraining trainstart = new LevenbergMarquardtTraining(network, trainingSet);
		// As the other trainers, it stops after 1000 epochs if minErr is not reached before.
		int epoch = 1;
		do {
            trainstart.iteration();
            System.out.println("Error: "+trainstart.getError());
            epoch++;
		} while(trainstart.getError() > minErr && epoch < 1000);
		System.out.println("Executing Levenberg Marquardt training...");
        System.out.println();
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Batch training of Clus
	 */
	public static void trainClus() {
		String clus = "clus.jar";
		String s = "training.s";
		// Both the jar and the settings file are resolved against the working directory of the
		// current process.
		ProcessBuilder pb = new ProcessBuilder("java", "-jar", clus, "-silent", s);
		// The error stream joins the output stream, which is drained below.
		pb.redirectErrorStream(true);
		try {
			final Process p = pb.start();
			// Reads the child's standard output on its own thread, so the child cannot stall
			// writing to a full pipe while waitFor blocks here.
			final LogStreamReader lsr = new LogStreamReader(p.getInputStream());
			final Thread thread = new Thread(lsr, "LogStreamReader");
			thread.start();
			p.waitFor();
			// Read only after waitFor returns, when the process has ended and the exit value is
			// available.
			int exitVal = p.exitValue();
			System.out.println("Clus training finished: "+exitVal);
			p.destroy();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Drains a process output stream so the process does not block on a full buffer
	 */
	static class LogStreamReader implements Runnable {

		/**
		 * Owned by this reader and closed in run once the stream ends.
		 */
		private BufferedReader reader;

		public LogStreamReader(InputStream is) {
			this.reader = new BufferedReader(new InputStreamReader(is));
		}

		@Override
		public void run() {
			try {
				// Lines are read and discarded; the loop ends when readLine returns null at end of
				// stream.
				String line = reader.readLine();
				while (line != null) {
					line = reader.readLine();
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
