/*
 * Trains a bagged ensemble of small neural networks with the encog library on hourly rows copied
 * from the training table. testBagging builds column lists, rebuilds training_hourly_nn through
 * Main.db, then lets encog read it back over JDBC as a data set. The ensemble trains
 * resilient-propagation perceptrons on resampled subsets and averages their outputs; main only
 * calls testBagging.
 */
package it.evbevel;

import java.util.ArrayList;
import java.util.Arrays;

import org.encog.engine.network.activation.ActivationSigmoid;
import org.encog.ensemble.EnsembleTrainFactory;
import org.encog.ensemble.aggregator.Averaging;
import org.encog.ensemble.bagging.Bagging;
import org.encog.ensemble.data.EnsembleDataSet;
import org.encog.ensemble.ml.mlp.factory.MultiLayerPerceptronFactory;
import org.encog.ensemble.training.ResilientPropagationFactory;
import org.encog.ml.data.MLData;
import org.encog.ml.data.MLDataSet;
import org.encog.platformspecific.j2se.data.SQLNeuralDataSet;

public class TestBagging {
	/**
	 * Number of ensemble members handed to Bagging.
	 */
	public static int numSplits=3;
	public static String irradiance = "irr_pvgis_mod";
	public static String irrI = "irrI_PVGIS_MOD";
	public static void testBagging() {
				
		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idsito", "idbrand", "idmodel", "lat", "lon", "ageinmonths", "day", "ora", "temperatura_ambiente", "irradiamento", "altitude", "azimuth", "pressure", "windspeed", "humidity", "icon", "dewpoint", "windbearing", "cloudcover"));
			
		
		
		String q = "";
		String qT = "";
		// Builds a comma-separated column list; the test-query copy swaps the irradiance column
		// for the name held in irradiance.
		for (String s : baseHourly) {
			q += s + ", ";
			
			if(s.contains("irradiamento")){
				qT += irradiance + ", "; 
			}
			else if(s.contains("irrI")){
				qT += irrI + ", "; 
			}
			else 
				qT += s + ", ";
		}	
		
		q += " kwh";
		qT += " kwh";
	

		String trainingTable = "it_dataset_reduced";			
		String testTable = "it_test_reduced";
		// setup databases

		String i;
		// Loads the domestic connection, which every query below relies on.
		Main.loadDB(0);
		
			
		
				
			// build SQL queries		
		
		i = "DROP TABLE IF EXISTS training_hourly_nn";
		Main.db.insertQuery(i);

		i = "CREATE TABLE training_hourly_nn AS SELECT " + q + ",data FROM " + trainingTable;
		Main.db.insertQuery(i);

		// Fails if the copied table has repeated (idsito, data) pairs.
		i = "ALTER TABLE training_hourly_nn ADD PRIMARY KEY (idsito, data)";
		Main.db.insertQuery(i);		
	
			
			
		// Selects the nineteen feature columns followed by kwh, matching nIn inputs and one
		// output.
		String tQ = "SELECT " + q + " FROM training_hourly_nn ORDER BY data";
		String tClus = "SELECT " + qT + " FROM " + testTable + " ORDER BY idsito, data ASC";
		
		
			
		

		// create training set
		int nIn = baseHourly.size();
		

		int nOut = 1;
				
		
		
		int nInt = (nIn + nOut) * 2 / 3;
				
		// creazione del training set tramite encog
		MLDataSet trainingData = new SQLNeuralDataSet(tQ, nIn, nOut,
				Database.driver, Database.url, Database.user, Database.password);
		
		// Wraps the SQL data set so Bagging can draw resampled subsets from it.
		trainingData = new EnsembleDataSet(trainingData);
		int dataSetSize = trainingData.size();
		
		
		
		
		
		
		EnsembleTrainFactory trainingStrategy = new ResilientPropagationFactory();
		
		MultiLayerPerceptronFactory mlpFactory = new MultiLayerPerceptronFactory();
		ArrayList<Integer> middleLayers = new ArrayList<Integer>();
		// One hidden layer of 4 sigmoid neurons per member network.
		middleLayers.add(4);
		
		
		mlpFactory.setParameters( middleLayers, new ActivationSigmoid());	
		
		
		Averaging av = new Averaging();
		// Members' outputs are combined by averaging.
		Bagging testBagging = new Bagging(numSplits, dataSetSize, mlpFactory, trainingStrategy, av);
		
		
		testBagging.setTrainingData(trainingData);
		testBagging.train(0.01, 0.01, (EnsembleDataSet) trainingData);
		
		// Runs every training row's input through the trained ensemble.
		for(int j = 0; j< trainingData.size(); j++){
			MLData input = trainingData.get(j).getInput();
			testBagging.compute(input);
			trainingData.get(j).getIdeal();
			
		}
	}

	public static void main(String[] args) {
		testBagging();

	}

}
