/*
 * Trains a sigmoid neural network to predict hourly irradiance and scores it against 2014 data,
 * one test day at a time. For each test day, hourlyIrr retrains a fresh network through
 * trainBatch, which saves it to out/network_irr. testData then reloads that file to predict each
 * plant's hours, writing predictions to irradiance_nn and daily RMSE to rmse_nn_irradiance.
 * compareIrradiance afterwards scores the network against PVGIS-based tables. The static
 * testTable, date and irrMax fields carry state between these methods, so hourlyIrr must run
 * first.
 */
package it.evbevel;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.encog.Encog;
import org.encog.engine.network.activation.ActivationSigmoid;
import org.encog.ml.data.MLData;
import org.encog.ml.data.MLDataPair;
import org.encog.ml.data.MLDataSet;
import org.encog.neural.networks.BasicNetwork;
import org.encog.neural.networks.layers.BasicLayer;
import org.encog.neural.networks.training.propagation.resilient.ResilientPropagation;
import org.encog.persist.EncogDirectoryPersistence;
import org.encog.platformspecific.j2se.data.SQLNeuralDataSet;

public class Irradiance {
	
	
	/**
	 * Set by hourlyIrr and read by getDays, so it must be assigned before getDays runs.
	 */
	static String testTable = "";
	
	/**
	 * With 1, training runs until the error falls to 0.01 or below, for at most 1000 epochs, as the
	 * other trainers; with 0, it runs one iteration
	 * per training record; any other value saves the untrained, randomly reset network.
	 */
	static int mode = 1;
	/**
	 * Irradiance maximum from min_max, which testData uses to scale predictions back out of the
	 * normalized range.
	 */
	static int irrMax;
	
	/**
	 * Date strings that getDays appends in step with the day list it returns, so index i of both
	 * names the same test day.
	 */
	static ArrayList<String> date;
	
	public static void main(String[] args) throws SQLException{
		
		Main.loadDB(0);
		new File(System.getProperty("user.dir") + "/out").mkdirs();
		
		// Slot 0 of the array is unused, and plants are read from index 1.
		double[] idplants = getNormalizedIdPlants();
		
		try {
			hourlyIrr(idplants);
			compareIrradiance(idplants);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops the training threads, which would otherwise keep the program running.
		Encog.getInstance().shutdown();
	}

	public static void hourlyIrr(double[] idplants){
		
		date = new ArrayList<String>();
		
		testTable = "irradiance_sensors";
		
		String d = "DROP TABLE IF EXISTS training_hourly";
		Main.db.insertQuery(d);
		
		// Every year except 2014 goes into training, while 2014 rows form the test table built
		// next.
		String c = "CREATE TABLE training_hourly AS SELECT * FROM info_ambientali_orarie_normalizzate WHERE anno<>2014";
		Main.db.insertQuery(c);
		
		
		d = "DROP TABLE IF EXISTS "+testTable;
		Main.db.insertQuery(d);
		
		c = "CREATE TABLE "+testTable+" AS SELECT * FROM info_ambientali_orarie_normalizzate WHERE anno=2014";
		Main.db.insertQuery(c);
		
		
		d = "DROP TABLE IF EXISTS rmse_nn_irradiance";
		Main.db.insertQuery(d);
		c = "CREATE TABLE rmse_nn_irradiance (plant integer, day double precision, rmse double precision)";
		Main.db.insertQuery(c);
		
		
		d = "DROP TABLE IF EXISTS irradiance_nn";
		Main.db.insertQuery(d);
		c = "CREATE TABLE irradiance_nn (idplant integer, idplantN double precision, data timestamp without time zone, irradiance integer, irradianceN double precision)";
		Main.db.insertQuery(c);
		
		
		ArrayList<Double> trainingDays = new ArrayList<Double>();
		String sd = "SELECT DISTINCT day FROM info_ambientali_orarie_normalizzate ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(sd);
		try {
			while(rs.next()){
				trainingDays.add(rs.getDouble("day"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Also fills date, which was just reset, so days and dates line up by index.
		ArrayList<Double> daysToTest = getDays();
		
		
		ResultSet rsMax = Main.db.selectQuery("SELECT max FROM min_max WHERE attributo LIKE 'irradiamento'");
		try {
			rsMax.next();
			irrMax = (int)rsMax.getDouble("max");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		
		
		
		// The thirteen inputs match the first thirteen columns of q, and irradiamento, the
		// fourteenth column, is the single target.
		int nIn = 13;
		int nInt = 70;
		int nOut = 1;
		
		String q = "SELECT idsito, lat, lon, day, ora, temperatura_ambiente, pressure, windspeed, humidity, icon, dewpoint, windbearing, cloudcover, irradiamento FROM training_hourly ORDER BY day";
		
		System.out.println("Loading 'network' for testing...");
		
		for(int cD=0; cD<daysToTest.size(); cD++){
			
			int currentDay = (cD+1);
			
			System.out.println("Adding previous day rows in training data...");
			
			// Walk-forward: before test day k is scored, the rows of test day k-1 join the
			// training table. Day 3 therefore trains on all non-2014 rows plus test days 1 and 2.
			if(currentDay>1){
				String s = "INSERT INTO training_hourly SELECT * FROM "+testTable+" WHERE day="+daysToTest.get(cD-1);
				Main.db.insertQuery(s);
			}
			
			System.out.println("Training and testing network...");
			
			// A new network is built and trained from scratch each day, and it reaches testData
			// only through the saved file.
			trainBatch(nIn, nInt, nOut, q, mode);
		
			System.out.println("Testing day "+currentDay+" for plant:");
			
			for(int plant=1; plant<idplants.length; plant++){
			
				
				String t = "";
				
				t = "SELECT idsito, lat, lon, day, ora, temperatura_ambiente, pressure, "
							+ "windspeed, humidity, icon, dewpoint, windbearing, cloudcover, "
							+ "irradiamento FROM "+testTable+" WHERE idsito="+idplants[plant]+" "
									+ "AND day="+daysToTest.get(cD)+" ORDER BY day, ora ASC";
				
				System.out.print(plant+" ");
				
				String data = date.get(cD);
				// plant is the loop index and is stored as such in rmse_nn_irradiance, while
				// idplants[plant] is the normalized id used to filter rows.
				double rmseDaily = testData(nIn, nOut, t, plant, idplants[plant], data);
				// NaN comes from a plant with no rows that day, because 0.0 divided by 0 yields
				// NaN; such days are not recorded.
				if(!Double.isNaN(rmseDaily)){
					System.out.println("* Rmse day "+currentDay+": "+rmseDaily);
					
					String err = "INSERT INTO rmse_nn_irradiance (plant, day, rmse) "
							+ "VALUES ("+plant+","+daysToTest.get(cD)+", "+rmseDaily+")";
					Main.db.insertQuery(err);
				}
			}
			
			System.out.println();
			
		}
		
		System.out.println();
		System.out.println();
	}
		
		
	public static void trainBatch(int neuronIn, int neuronInt, int neuronOut, String q, int mode){
		
		BasicNetwork network = new BasicNetwork();
		// The input layer has a bias and no activation, the hidden layer is sigmoid with bias, and
		// the output is sigmoid without bias, so predictions lie between 0 and 1.
		network.addLayer(new BasicLayer(null, true, neuronIn));
		network.addLayer(new BasicLayer(new ActivationSigmoid(), true, neuronInt));
		network.addLayer(new BasicLayer(new ActivationSigmoid(), false, neuronOut));
		network.getStructure().finalizeStructure();
		network.reset();
		
		
		MLDataSet trainingSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
		
		//TRAIN NETWORK
		ResilientPropagation trainstart = new ResilientPropagation(network, trainingSet);
		trainstart.setBatchSize(0);
		
		int epoch =1;
		
		if(mode==1){
			do{
				trainstart.iteration();
				
				if(epoch%5==0)
					System.out.println("Epoch #"+epoch+" Error:"+trainstart.getError());
				
				// epoch starts at 1 and is incremented after each iteration, so the printed count
				// is one more than the iterations run: three iterations print 4.
				epoch++;
			}while(trainstart.getError()>0.01 && epoch<1000);
			System.out.println("Training finished in "+epoch+" epoch");
			System.out.println();
		}else{
			if(mode==0){
				for(int c=0; c<trainingSet.getRecordCount(); c++){    
					trainstart.iteration();
					
					if(c%5==0)
						System.out.println("Epoch #"+epoch+" Error:"+trainstart.getError());
					
					epoch++;
				}
				System.out.println("Training finished in "+epoch+" epoch");
				System.out.println();
			}
		}
		
		trainingSet.close();
		// testData reads this file back, so training must come before every test.
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_irr"), network); // save network
		
	}
	
	public static double testData(int neuronIn, int neuronOut, String q, int idplant, double idplantN, String d){
		BasicNetwork network = (BasicNetwork) EncogDirectoryPersistence.loadObject(new File(System.getProperty("user.dir")+"/out/network_irr")); // read back saved network
		
		MLDataSet testSet = new SQLNeuralDataSet(q, neuronIn, neuronOut, Database.driver, Database.url, Database.user, Database.password);
		double totsquarenorm=0;
		int testSize = testSet.size();
		System.out.println("***"+testSize);
		int outputSize = 0;
		// Pairs are assumed to arrive ordered by ora, starting at 02:00. Each pair advances the
		// hour by one, so the third pair is stamped d 04:00:00.
		int hour = 2;
		for (MLDataPair pair : testSet) {
			MLData output = network.compute(pair.getInput());
			for (int size = 0; size < output.size(); size++) {
				String ora;
				if(hour<10){
					ora = "0"+String.valueOf(hour);
				}else{
					ora = String.valueOf(hour);
				}
				String data = d+" "+ora+":00:00";
				
				double predicted_value_irr = output.getData(size);
				double expected_value_irr = pair.getIdeal().getData(size);
				
				// Scales back to raw units: 0.42 with irrMax 1000 gives 420, which is stored
				// rounded as the integer irradiance.
				double predicted_norm = predicted_value_irr*irrMax;
				double expected_norm = expected_value_irr*irrMax;
				
				double temp = Math.pow(10, 3); //rounding al 3 decimale
				// Rounds to three decimals, so 0.41867 becomes 419/1000 = 0.419; this rounded
				// value is both stored and used in the error.
				predicted_value_irr = Math.round(predicted_value_irr*temp)/temp;
				
				String ins = "INSERT INTO irradiance_nn (idplant, idplantN, data, irradiance, irradianceN) "
						+ "VALUES ("+idplant+", "+idplantN+", '"+data+"', "+((int)(Math.round(predicted_norm)))+", "+predicted_value_irr+")";
				System.out.println(ins);
				Main.db.insertQuery(ins);
				
				double diffsquare_norm =  Math.pow((predicted_value_irr - expected_value_irr),2);
				totsquarenorm += diffsquare_norm;
			}
			hour++;
		}
		// outputSize is never changed, so the divisor is testSize, and an empty set gives
		// sqrt(0/0) = NaN.
		int size=0;
		if (testSize>outputSize)
				size=testSize;
		else
				size=outputSize;
		testSet.close();
		EncogDirectoryPersistence.saveObject(new File(System.getProperty("user.dir")+"/out/network_irr"), network); // save network
		// The RMSE is in normalized units, averaged over the rows of the day.
		return Math.sqrt(totsquarenorm/size);
	}
	
	public static void compareIrradiance(double[] idplants) throws SQLException{
		
		Main.db.insertQuery("DROP TABLE IF EXISTS irradiance_comparison, rmse_irradiance_comparison, rmse_irradiance_global");
		
		// irradiance_nn rows are matched on idplantn, the normalized id, against idsito in the
		// other tables.
		Main.db.insertQuery("CREATE TABLE irradiance_comparison AS (SELECT t0.idsito, t0.data, t0.irradiamento AS irr_sensori, t1.irradiamento AS irr_pvgis, "
				+ "t2.irradiamento AS irr_pvgis_mod, t3.irradiancen AS irr_nn, t0.kwh FROM info_ambientali_orarie_normalizzate t0 JOIN test_ora_pvgis t1 ON t0.data=t1.data AND t0.idsito=t1.idsito "
				+ "JOIN test_ora_pvgis_modificato t2 ON t1.data=t2.data AND t1.idsito=t2.idsito JOIN irradiance_nn t3 ON t2.data=t3.data AND t2.idsito=t3.idplantn)");
		
		
		Main.db.insertQuery("CREATE TABLE rmse_irradiance_comparison "
				+ "(idplant double precision, data date, rmse_pvgis double precision, rmse_pvgis_mod double precision, rmse_nn double precision)");
		
		// substring from 0 for 11 keeps the first ten characters, which is the YYYY-MM-DD part of
		// the timestamp text.
		ResultSet dS = Main.db.selectQuery("SELECT DISTINCT substring(data::text, 0, 11) AS data FROM irradiance_comparison ORDER BY data");
		while(dS.next()){
			String data = dS.getString("data");
			// Every plant of idplants is compared, from slot 1.
			for(int plant=1; plant<idplants.length; plant++){
				double idplant = idplants[plant];
				ResultSet dD = Main.db.selectQuery("SELECT * FROM irradiance_comparison WHERE data::text LIKE '"+data+"%' AND idsito="+idplant);
				
				double sumDiffP=0, sumDiffPM=0, sumDiffNN=0;
				double idsito = 0;
				String date = "";
				int rows = 0;
				
				while(dD.next()){
					double irr_sensori = dD.getDouble("irr_sensori");
					double irr_pvgis = dD.getDouble("irr_pvgis");
					double irr_pvgis_mod = dD.getDouble("irr_pvgis_mod");
					double irr_nn = dD.getDouble("irr_nn");
					date = dD.getString("data");
					idsito = dD.getDouble("idsito");
					
					sumDiffP += Math.pow((irr_pvgis-irr_sensori), 2);
					sumDiffPM += Math.pow((irr_pvgis_mod-irr_sensori), 2);
					sumDiffNN += Math.pow((irr_nn-irr_sensori), 2);
					rows++;
				}
				// The divisor is the number of rows read for that plant and day; a plant with no
				// rows on the day gets no row.
				double rmseP = Math.sqrt(sumDiffP/rows);
				double rmsePM = Math.sqrt(sumDiffPM/rows);
				double rmseNN = Math.sqrt(sumDiffNN/rows);
				
				if(rows > 0) Main.db.insertQuery("INSERT INTO rmse_irradiance_comparison (idplant, data, rmse_pvgis, rmse_pvgis_mod, rmse_nn) "
						+ "VALUES ("+idsito+", '"+date+"', "+rmseP+", "+rmsePM+", "+rmseNN+")");
			}
		}
		
		Main.db.insertQuery("CREATE TABLE rmse_irradiance_global AS "
				+ "(SELECT AVG(rmse_pvgis) AS rmse_pvgis, AVG(rmse_pvgis_mod) AS rmse_pvgis_mod, AVG(rmse_nn) AS rmse_nn "
				+ "FROM rmse_irradiance_comparison)");
		
	}
	
	
	public static ArrayList<Double> getDays(){

		ArrayList<Double> out = new ArrayList<Double>();
		// Requires date to exist already; each distinct day adds its number to the returned list
		// and its date text to date.
		String d = "SELECT DISTINCT day, substring(data::text,0,11) as data FROM "+testTable+" ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
				String data = rs.getString("data");
				date.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * Counts the distinct sites first to size the array as count+1, then fills slots 1 to count in
	 * ascending idsito order. With 18 sites the array has length 19, and slot 0 stays 0.0.
	 */
	public static double[] getNormalizedIdPlants() throws SQLException{
		String cQ = "SELECT COUNT(DISTINCT idsito) AS conteggio FROM info_ambientali_orarie_normalizzate";
		ResultSet rs2 = Main.db.selectQuery(cQ);
		rs2.next();
		int cont = rs2.getInt("conteggio");
		
		double idplants[] = new double[cont+1];
		
		String q = "SELECT DISTINCT idsito FROM info_ambientali_orarie_normalizzate ORDER BY idsito";
		rs2 = Main.db.selectQuery(q);
		int c=1;
		while(rs2.next()){
			idplants[c]=rs2.getDouble("idsito");
			c++;
		}
		return idplants;
	}
}
