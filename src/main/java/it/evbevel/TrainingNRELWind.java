/*
 * Trains feed-forward Encog networks on rows returned by an SQL query and saves each one to
 * out/network_<setting> under the working directory. Later, testData reloads that file, predicts
 * the test rows, writes every predicted value to a database table and scores the results. The
 * training methods differ in algorithm and stopping rule, but they share the same steps: build the
 * layers, build a SQLNeuralDataSet from the Database connection settings, train, then save.
 * testData needs a file already saved for the same setting, and it passes its predicted and
 * expected lists to calculateErrors. calculateErrors returns RMSE, RRMSE, MANPE, MAE and R2 in a
 * five-element array. trainClus instead runs an external jar as a child process and waits for it.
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

public class TrainingNRELWind 
{

	/**
	 * Trains a fresh network on at most Experimental.parzenDim rows ending just before row index
	 * count, by appending OFFSET and LIMIT to q. So q must still accept such a clause at its end.
	 */
	public static void trainLIMIT(int neuronIn, int neuronInt, int neuronOut, String q, int setting, int count)
	{
		// Example: count 500 and parzenDim 200 give OFFSET 300 LIMIT 200, which is rows 300 to
		// 499. Count 150 gives start -50, which is clamped to 0, so OFFSET 0 LIMIT 200.
		int start = count - Experimental.parzenDim;
		if (start < 0)
			start = 0;
		q += " OFFSET "+start+" LIMIT "+Experimental.parzenDim;
		
		boolean stopFlag = false;
		
    	System.out.println("Executing RPROP training...");

		// create a neural network
        BasicNetwork network = new BasicNetwork();
        // The input layer has no activation and a bias neuron, the hidden layer uses sigmoid with
        // bias, and the output layer uses sigmoid without bias. Outputs therefore stay strictly
        // between 0 and 1, and targets outside that range can never be matched.
        network.addLayer(new BasicLayer(null,true,neuronIn));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
        // finalizeStructure must run before reset, which gives the weights their random starting
        // values.
        network.getStructure().finalizeStructure();
        network.reset();
        
        // Each result row supplies neuronIn input columns followed by neuronOut ideal columns.
        BasicMLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
        System.out.println("Training set size: "+trainingSet.size());
        
        int trainSize = trainingSet.size();
        int perc30 = Math.floorDiv(trainSize, 100) * 30;
         
        // With an empty result, training is skipped, but the untrained random network is still
        // saved below, so testData still finds a file.
        if (trainingSet.size() > 0){
	        ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
	        trainstart.setThreadCount(Experimental.threadNum);
	
	        int epoch = 1;
	        ArrayList<Double> errorList = new ArrayList<Double>();
	    	
	        // The loop stops on any of three conditions: error under 0.01, two rises in a row, or
	        // epoch reaching 800. Example: errors 0.30, 0.31, 0.32 stop it after the third epoch,
	        // because 0.32 > 0.31 > 0.30.
	        do {
	        	
	            trainstart.iteration();
	            // The error is recomputed over the whole set with the weights just updated, so
	            // each check sees the result of this epoch's step.
	            double currentError=network.calculateError(trainingSet);
	            System.out.println("Epoch #" + epoch + " Error:" + currentError);
	            errorList.add(currentError);
	            if (currentError < 0.01)
	            	stopFlag=true;
	            // stop when the error has grown for two epochs in a row
	            if (errorList.size()>2)
	            {
	            	int size=errorList.size();
	            	if ( (errorList.get(size-1)>errorList.get(size-2)) && (errorList.get(size-2)>errorList.get(size-3)))
			            	stopFlag=true;
	            }

	        } while(++epoch < 800 && !stopFlag);

	        // epoch is pre-incremented in the loop test, so the printed number is one more than
	        // the iterations run, with at most 799 iterations.
	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();

        }

        // Any file saved earlier for the same setting is overwritten.
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);

	}
	
	/**
	 * Same training and stopping rule as trainLIMIT, but over every row q returns.
	 */
	public static void trainNEW(int neuronIn, int neuronInt, int neuronOut, String q, int setting)
	{
		boolean stopFlag = false;
		
    	System.out.println("Executing RPROP training...");

		// create a neural network
        BasicNetwork network = new BasicNetwork();
        network.addLayer(new BasicLayer(null,true,neuronIn));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
        network.getStructure().finalizeStructure();
        network.reset();
                
        BasicMLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
        System.out.println("Training set size: "+trainingSet.size());
        
        int trainSize = trainingSet.size();
        int perc30 = Math.floorDiv(trainSize, 100) * 30;
         
        if (trainingSet.size() > 0){
	        ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
	        // A batch size of 0 makes Encog apply one weight update per iteration, computed from
	        // the full training set.
	        trainstart.setBatchSize(0);
	        trainstart.setThreadCount(Experimental.threadNum);
	
	        int epoch = 1;
	        ArrayList<Double> errorList = new ArrayList<Double>();
	    	
	        do {
	        	
	            trainstart.iteration();
	            double currentError=network.calculateError(trainingSet);
	            System.out.println("Epoch #" + epoch + " Error:" + currentError);
	            errorList.add(currentError);
	            if (currentError < 0.01)
	            	stopFlag=true;
	            // stop when the error has grown for two epochs in a row
	            if (errorList.size()>2)
	            {
	            	int size=errorList.size();
	            	if ( (errorList.get(size-1)>errorList.get(size-2)) && (errorList.get(size-2)>errorList.get(size-3)))
			            	stopFlag=true;
	            }

	        } while(++epoch < 800 && !stopFlag);

	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();

        }

        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);

	}
	
	/**
	 * Runs the network saved for this setting on every row of q. Each output value is rounded and
	 * logged to the database, and the collected values are then scored by calculateErrors.
	 */
	public static double[] testData(int neuronIn, int neuronOut, String q, int setting, int run, double idplant, double[] testDays)
	{
		ArrayList<Double> predicted=new ArrayList<Double>(); 
		ArrayList<Double> expected=new ArrayList<Double>(); 
		
        // The file must exist, so a training method for the same setting has to have run first.
        BasicNetwork network = (BasicNetwork)EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting));
        
        
        Map<String,String> m = network.getProperties();
		
		for (String s : m.keySet())
		{
			System.out.println(m.get(s));
		}
		
		
        
        MLDataSet testSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
    	int hCount = 0;
    	double day1 = 0;
    	double day2 = 0;
    	
    	// With two days, rows go to predictions_nn_h48 and carry both days. Otherwise they go to
    	// predictions_nn with a single day.
    	if (testDays.length == 1) {
			day1 = testDays[0];
    	}
    	if (testDays.length == 2) {
			day1 = testDays[0];
			day2 = testDays[1];
		}

    	double day = day1;

        // Rounds to three decimals: 0.123456 becomes 123.456, Math.round gives 123, and dividing
        // by 1000.0 gives 0.123.
        double temp = Math.pow(10, 3);

        for(MLDataPair pair: testSet  ) {
                final MLData output = network.compute(pair.getInput());                                 
                
                for (int size = 0; size < output.size(); size++) 
                { 
                        // after 24 hours switch to the second day
                        if(hCount==24) {
                                hCount = 0;
                                day = day2;
                        }
                        
                        double prediction = output.getData(size);
                        prediction = Math.round(prediction * temp) / temp;
                        predicted.add(prediction);
                        expected.add(pair.getIdeal().getData(size));
                        // Only the predictions_nn row uses the switched day. The h48 row always
                        // writes day1 and day2 together, so the switch only shows through the
                        // hour.
                        if (testDays.length == 2)
                        	Main.db.insertQuery("INSERT INTO predictions_nn_h48 (setting, run, idplant, day, day2, hour, prediction, measured) VALUES ("+setting+","+run+","+idplant+","+day1+","+day2+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
                        else
                        	Main.db.insertQuery("INSERT INTO predictions_nn (criteria, setting, run, flagwindow, parzendim, idplant, day, hour, prediction, measured) VALUES ('"+Experimental.evaluation.toString()+"',"+setting+","+run+","+Experimental.window+","+Experimental.parzenDim+","+idplant+","+day+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
                        // The hour is incremented after the insert, so hours run from 0 to 23 for
                        // each day.
                        hCount++;
                }
        }        
        

        // The lists are filled in the same order, so index i pairs each prediction with its
        // measured value.
        testSet.close();
        double[] res = calculateErrors(predicted, expected);
        System.out.println();
        
        // The loaded network is written back unchanged to the file it came from.
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
        
        return res;
	}
	
	/**
	 * Same as the numeric version, except the days are strings, which are passed through quote
	 * before being put into the SQL text.
	 */
	public static double[] testData(int neuronIn, int neuronOut, String q, int setting, int run, double idplant, String[] testDays)
	{
		ArrayList<Double> predicted=new ArrayList<Double>(); 
		ArrayList<Double> expected=new ArrayList<Double>(); 
		
        BasicNetwork network = (BasicNetwork)EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting));

        Map<String,String> m = network.getProperties();
		
		for (String s : m.keySet())
		{
			System.out.println(m.get(s));
		}
		
        MLDataSet testSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
    	int hCount = 0;
    	String day1 = "";
    	String day2 = "";
    	
    	if (testDays.length == 1) {
			day1 = testDays[0];
    	}
    	if (testDays.length == 2) {
			day1 = testDays[0];
			day2 = testDays[1];
		}

    	String day = day1;

        double temp = Math.pow(10, 3);

        for(MLDataPair pair: testSet  ) {
                final MLData output = network.compute(pair.getInput());                                 
                
                for (int size = 0; size < output.size(); size++) 
                { 
                        // after 24 hours switch to the second day
                        if(hCount==24) {
                                hCount = 0;
                                day = day2;
                        }
                        
                        double prediction = output.getData(size);
                        prediction = Math.round(prediction * temp) / temp;
                        predicted.add(prediction);
                        expected.add(pair.getIdeal().getData(size));
                        if (testDays.length == 2)
                        	Main.db.insertQuery("INSERT INTO predictions_nn_h48 (setting, run, idplant, day, day2, hour, prediction, measured) VALUES ("+setting+","+run+","+idplant+","+quote(day1)+","+quote(day2)+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
                        else
                        	Main.db.insertQuery("INSERT INTO predictions_nn (criteria, setting, run, flagwindow, parzendim, idplant, day, hour, prediction, measured) VALUES ('"+Experimental.evaluation.toString()+"',"+setting+","+run+","+Experimental.window+","+Experimental.parzenDim+","+idplant+","+quote(day)+","+hCount+","+prediction+","+pair.getIdeal().getData(size)+")");
                        hCount++;
                }
        }        
        
        testSet.close();
        double[] res = calculateErrors(predicted, expected);
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
        return res;
	}

	// SQL string literal with embedded single quotes escaped
	private static String quote(String s)
	{
		// Doubles each embedded quote, so it's becomes 'it''s'. String.valueOf turns null into the
		// four-letter text null, not an SQL NULL.
		return "'" + String.valueOf(s).replace("'", "''") + "'";
	}

	/**
	 * Scores two lists that must be the same length, since both are read by the same index. Empty
	 * lists give 0/0, which is NaN. Math.round maps NaN to 0, so the result is 0.0, 0.0, NaN, 0.0,
	 * 0.0.
	 */
	public static double[] calculateErrors(ArrayList<Double> predicted, ArrayList<Double> expected) {
		
        double[] res = new double[5];
        
        double temp = Math.pow(10, 3);
        
        //RMSE & RRMSE error evaluations
        
        double diffsquare_norm;
        double diffExp;
        double sum=0, sumExp=0;

        for (int i = 0; i<predicted.size(); i++) {
                diffsquare_norm = Math.pow(predicted.get(i) - expected.get(i),2);
                sum = sum + diffsquare_norm;
                // Relative squared error per value. When the measured value is 0, the division
                // yields Infinity or NaN, and that term is counted as 0 while still counting in
                // the size used to average.
                diffExp = Math.pow((predicted.get(i) - expected.get(i) )/expected.get(i),2);
                if (Double.isNaN(diffExp) || Double.isInfinite(diffExp))
                        diffExp=0;
                sumExp= sumExp + diffExp;
        }

        // Both roots average over expected.size(), so every pair, including those whose relative
        // term was zeroed, weighs in the mean.
        double rmse=Math.sqrt( (sum)/expected.size());
        double rrmse=Math.sqrt( (sumExp) / expected.size());
        rmse=Math.round(rmse * temp) / temp;
        // RRMSE is kept as a whole percentage, so 0.1234 becomes 12.0.
        rrmse=Math.round(rrmse*100);
        
        res[0]=rmse;
        res[1]=rrmse;
        
        sum=0;
        //MAPE & MANPE error evaluation
        double mape;
        double sumAct=0;
        
        for (int i = 0; i<predicted.size(); i++) {
                double diff=Math.abs((expected.get(i) - predicted.get(i)));
                sumAct=sumAct+expected.get(i);
                sum=sum+diff;
        }
        
        mape=sum/sumAct;
        // MANPE is the mean absolute error times 100. Example: absolute errors 0.1 and 0.3 sum to
        // 0.4, and 0.4 × 100 / 2 gives 20.0.
        double manpe=(sum*100)/expected.size();
        
        res[2]=manpe;
        
        //MAE error evaluation
        sum=0;
        double mae;
        
        for (int i = 0; i<predicted.size(); i++) {
                double diff=0;
               diff=Math.abs((predicted.get(i) - expected.get(i)));
              sum=sum+diff;
       }
        // MAE is the same mean absolute error, unscaled and rounded to three decimals.
        mae=sum/(expected.size());
        mae=Math.round(mae * temp) / temp;
        
        res[3]=mae;
                
        //R2 error evaluation
        sum=0;
        for (double d:expected)
        	sum+=d;
        // The mean of the measured values is the baseline for the total sum of squares.
        double avg=sum/expected.size();
        
        double r2;
        double rss_sum=0;
        double tss_sum=0;

        for (int i = 0; i<predicted.size(); i++) {
        double rss_diff=Math.pow((predicted.get(i) - expected.get(i)),2);
        rss_sum=rss_sum+rss_diff;
        double tss_diff=Math.pow((expected.get(i) - avg),2);
        tss_sum=tss_sum+tss_diff;
        }

        // Both sums are rounded to three decimals before dividing. Example: an RSS of 0.0004
        // rounds to 0.0, so R2 becomes exactly 1.0.
        rss_sum=Math.round(rss_sum * temp) / temp;
        tss_sum=Math.round(tss_sum * temp) / temp;
        // R2 = 1 − RSS/TSS. Example: RSS 0.5 and TSS 2.0 give 0.75.
        r2=1- (rss_sum/tss_sum);
        r2=Math.round(r2 * temp) / temp;
        
        res[4]=r2;
        
        // Prints only the MAE, followed by a space and no newline, so repeated calls add to the
        // same console line.
        System.out.print(res[3]+" ");
        return res;
	}
	
	
	/**
	 * Continues training a network saved under the name network_<setting>_<iter>, a name separate
	 * from the one the other methods use. That file must already exist.
	 */
	public static void trainIncr(int neuronIn, int neuronInt, int neuronOut, String q, int setting, int iter)
	{
        BasicNetwork network = (BasicNetwork)EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_"+setting+"_"+iter));
        MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
        int size = trainingSet.size();
        
        ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
        // Runs as many RPROP iterations as there are rows, so 120 rows give 120 iterations. The
        // network is then saved back to the same file.
        trainstart.iteration(size);
        
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting+"_"+iter), network);

	}
	
	/**
	 * Full-batch RPROP that stops once the trainer's last reported error is at or below minErr, or
	 * after 999 iterations.
	 */
	public static void trainBatchRPROP(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr)
	{
		// create a neural network, without using a factory
    	System.out.println("Executing RPROP training...");

        BasicNetwork network = new BasicNetwork();
        network.addLayer(new BasicLayer(null,true,neuronIn));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
        network.getStructure().finalizeStructure();
        network.reset();
        
        MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
        if (trainingSet.size() > 0){
	        ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
	        trainstart.setBatchSize(0);
	        
	        int epoch = 1;
	
	        do {
	            trainstart.iteration();
	            if (epoch % 5 == 0) {
	                System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
	            }
	            // epoch is incremented after each iteration, so the count printed at the end is
	            // one more than the iterations run.
	            epoch++;
	        } while(trainstart.getError() > minErr && epoch < 1000);
	        System.out.println("Training finished in " + epoch + " epoch");
	        System.out.println();
        }
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Trains with particle swarm optimisation instead of gradients. All three layers here carry
	 * sigmoid activation and bias, so the output layer differs from the RPROP networks by having a
	 * bias neuron.
	 */
	public static void trainBatchNeuralPSO(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr)
	{
		// create a neural network, without using a factory
        BasicNetwork network = new BasicNetwork();
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronIn));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronOut));
        network.getStructure().finalizeStructure();
        network.reset();
        
        MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);

        // train the neural network
        MLTrain trainstart = new NeuralPSO(network,trainingSet);
        
        System.out.println("Executing NeuralPSO training...");

        int epoch = 1;

        do {
            trainstart.iteration();
            if (epoch % 5 == 0) {
                System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
            }
            epoch++;
        } while(trainstart.getError() > minErr  && epoch<1000);

        System.out.println("Training finished in " + epoch + " epoch");
        System.out.println();
        
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Plain backpropagation, with an input layer that has sigmoid activation and bias. It stops on
	 * minErr or after 499 iterations.
	 */
	public static void trainBatchBackProp(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr) 
	{
		// create a neural network
        BasicNetwork network = new BasicNetwork();
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronIn));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),true,neuronInt));
        network.addLayer(new BasicLayer(new ActivationSigmoid(),false,neuronOut));
        network.getStructure().finalizeStructure();
        network.reset();
        
        MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
      
        // train the neural network
        Backpropagation trainstart = new Backpropagation(network,trainingSet);
        // The flat-spot fix adds a small constant to the activation derivative, so weights keep
        // moving when sigmoid outputs sit near 0 or 1.
        trainstart.fixFlatSpot(true);
        
        System.out.println("Executing Backpropagation training...");

        int epoch = 1;

        do {
            trainstart.iteration();
            if (epoch % 5 == 0) {
                System.out.println("Epoch #" + epoch + " Error:" + trainstart.getError());
            }
            epoch++;
        } while(trainstart.getError() > minErr && epoch<500);

        System.out.println("Training finished in " + epoch + " epoch");
        System.out.println();
        
        EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_"+setting), network);
	}
	
	/**
	 * Levenberg-Marquardt training on a network with two hidden layers, each of neuronInt neurons.
	 * The true flag selects tanh activation, so outputs range between -1 and 1.
	 */
	static public void trainBatchLM(int neuronIn, int neuronInt, int neuronOut, String q, int setting, double minErr)
	{
		MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
		BasicNetwork network = EncogUtility.simpleFeedForward(neuronIn, neuronInt, neuronInt, neuronOut, true);

		// train the neural network
	    LevenbergMarquardtTraining trainstart = new LevenbergMarquardtTraining(network, trainingSet);
	
	    // The loop ends once the error reaches minErr or lower, or after 1000 epochs.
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
	 * Runs java -jar clus.jar -silent training.s as a child process, with both paths resolved
	 * against the JVM's working directory. The call blocks until the child exits.
	 */
	public static void trainClus()
	{
		ProcessBuilder pb = new ProcessBuilder("java", "-jar", "clus.jar", "-silent", "training.s");
		// The error stream joins the output stream, which is drained below.
		pb.redirectErrorStream(true);

		try{  
			Process p = pb.start();
			// drain the process output so it cannot block
			LogStreamReader lsr = new LogStreamReader(p.getInputStream());    
			Thread thread = new Thread(lsr, "LogStreamReader");
			thread.start();
		    p.waitFor();
		    // Failures to start or interruptions are only printed. The caller gets no status back
		    // beyond the printed exit value.
		    int exitVal = p.exitValue();
		    System.out.println("Clus training finished: " + exitVal);
		    p.destroy();

		}catch(IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Reads a stream to its end and discards every line. The end comes when the child closes its
	 * output, normally when it exits.
	 */
	static class LogStreamReader implements Runnable 
	{
	    private BufferedReader reader;

	    public LogStreamReader(InputStream is) 
	    {
	        this.reader = new BufferedReader(new InputStreamReader(is));
	    }

	    @Override
	    public void run() 
	    {
	        try 
	        {
	            // The first line is read before the loop, so an empty stream ends at once and the
	            // reader is closed straight away.
	            String line = reader.readLine();
	            while (line != null)
	            {
	                line = reader.readLine();
	            }
	            reader.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	    }
	}

}
