/*
 * Runs a grid of neural-network experiments that forecast inverter kWh from weather rows in a
 * database, one "setting" (a chosen list of input columns) at a time. execute builds the column
 * lists and hands each one to hourly, which copies the training table into a working table and
 * then steps through the test dates in order. For each test date it trains on strictly earlier
 * rows through Training, tests every plant on that date and stores the error metrics. It then
 * appends the tested date's rows so they become training data for the next date. All methods share
 * the static plant-id array, algorithm, run and Main.db, so settings must run one after another.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class TrainSettingsInverter {

	/**
	 * Picks the trainer: 0 calls trainBatchRPROP, 1 trainBatchNeuralPSO, 2 trainBatchBackProp, 3
	 * trainBatchLM; 4 only clears error_clus/predictions_clus for the setting and neither trains
	 * nor tests here.
	 */
	public static int algorithm;
	/**
	 * Suffix of the source table names, e.g. run 2 reads it_dataset_hourly_2 and it_test_hourly_2;
	 * it is also written into every error row.
	 */
	public static int run;
	/**
	 * Error target passed unchanged to every Training call.
	 */
	public static double minErr=0.01;
	/**
	 * Sizes idplants to 18 slots with index 0 unused, so at most 17 site ids fit before an
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int maxplant=17;
	/**
	 * Column used in test queries in place of any field containing "irradiamento"; also stored as
	 * the irr value of each error row.
	 */
	public static String irradiance="irr_pvgis_mod";
	public static String irrI="irrI_PVGIS_MOD";
	/**
	 * One-based site ids; idplants() refills from index 1 without clearing, so slots past the last
	 * row keep older values or 0, while idplants(table) clears them to -1 first.
	 */
	public static double[] idplants=new double[maxplant+1];
	/**
	 * hourly and daily each declare a local list with this name, so this field is only set by
	 * execute for run 1.
	 */
	public static ArrayList<Double> daysToTest=new ArrayList<Double>();
	static int mode=1;

	/**
	 * Stores the algorithm and run, loads site ids, derives the column lists for every setting and
	 * runs the hourly settings in a fixed order, one day ahead each.
	 */
	public static void execute(int alg, int r){
		algorithm=alg;
		run=r;
		
		//Days to test for run 1
		if(run==1){
			daysToTest=new ArrayList<Double>(Arrays.asList(0.6,0.5));
		}
		
		System.out.println(algorithm);
		try {
			idplants(); //initialize idsites array
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//ALL FIELDS
		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idsito","idinverter","numinverter","lat","lon","day","ora",
				"temperature","altitude","azimuth","pressure","windspeed","humidity","icon","dewpoint","windbearing","cloudcover"));

		//NO TIME  NO SPATIAL
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<String>();
		// Every variant copies a base list before changing it, so the bases stay intact for later
		// variants; list order fixes the input column order.
		baseHourlyNoTimeNoSpatial.addAll(baseHourly);
		baseHourlyNoTimeNoSpatial.remove("lat");
		baseHourlyNoTimeNoSpatial.remove("lon");
		baseHourlyNoTimeNoSpatial.remove("ageinmonths");
		baseHourlyNoTimeNoSpatial.remove("day");
		baseHourlyNoTimeNoSpatial.remove("ora");

		//NO TIME  LAT
		ArrayList<String> baseHourlyNoTimeLatLon = new ArrayList<String>();
		baseHourlyNoTimeLatLon.addAll(baseHourly);
		baseHourlyNoTimeLatLon.remove("ageinmonths");
		baseHourlyNoTimeLatLon.remove("day");
		baseHourlyNoTimeLatLon.remove("ora");

		//SPATIAL
		ArrayList<String> baseHourlyS = new ArrayList<String>();
		baseHourlyS.addAll(baseHourly);
		baseHourlyS.remove("lat");
		baseHourlyS.remove("lon");
		// Replaces lat/lon with 15 pcnm columns, so baseHourlyS holds 17 - 2 + 15 = 30 names.
		for(int s=1;s<=15;s++){
			//Principal Coordinates of Neighbour Matrices
			baseHourlyS.add("pcnm"+s);
		}

		//LISA
		ArrayList<String> baseHourlyL = new ArrayList<String>();
		baseHourlyL.addAll(baseHourly);
		baseHourlyL.remove("lat");
		baseHourlyL.remove("lon");
		// Ten extra columns replace lat/lon, giving 15 + 10 = 25 names.
		baseHourlyL.addAll(Arrays.asList("tempi","irri","pressurei","windspeedi","humidityi","dewpointi",
				"windbearingi","cloudcoveri","altitudei","azimuthi"));

		//CYCLIC
		ArrayList<String> baseHourlyC = new ArrayList<String>();
		baseHourlyC.addAll(baseHourly);
		// dist is refilled by hourly for each test day only when its cyclic argument is 1.
		baseHourlyC.add("dist");

		//CYCLIC SPATIAL
		ArrayList<String> baseHourlySC = new ArrayList<String>();
		baseHourlySC.addAll(baseHourlyS);
		baseHourlySC.add("dist");

		//CYCLIC LISA
		ArrayList<String> baseHourlyLC = new ArrayList<String>();
		baseHourlyLC.addAll(baseHourlyL);
		baseHourlyLC.add("dist");

		//NO TIME - MODEL
		ArrayList<String> baseHourlyNoTimeSpatial = new ArrayList<String>();
		baseHourlyNoTimeSpatial.addAll(baseHourlyS);
		baseHourlyNoTimeSpatial.remove("ageinmonths");
		baseHourlyNoTimeSpatial.remove("day");
		baseHourlyNoTimeSpatial.remove("ora");

		//NO TIME - MODEL LISA
		ArrayList<String> baseHourlyNoTimeLisa = new ArrayList<String>();
		baseHourlyNoTimeLisa.addAll(baseHourlyL);
		baseHourlyNoTimeLisa.remove("ageinmonths");
		baseHourlyNoTimeLisa.remove("day");
		baseHourlyNoTimeLisa.remove("ora");

		//NO SPATIAL
		ArrayList<String> baseHourlyNoSpatial = new ArrayList<String>();
		baseHourlyNoSpatial.addAll(baseHourly);
		baseHourlyNoSpatial.remove("lat");
		baseHourlyNoSpatial.remove("lon");

		//NO SPATIAL CYCLIC
		ArrayList<String> baseHourlyNoSpatialC = new ArrayList<String>();
		baseHourlyNoSpatialC.addAll(baseHourlyC);
		baseHourlyNoSpatialC.remove("lat");
		baseHourlyNoSpatialC.remove("lon");
		

		

		//HOURLY	
		hourly(baseHourlyNoTimeNoSpatial,1,1,0); //NO TIME, NO SPATIAL, MODEL
		// Arguments are the field list, a setting id that keys stored results, daysAhead and the
		// cyclic flag; each call rebuilds training_hourly_nn and deletes earlier results for that
		// setting.
		hourly(baseHourlyNoTimeLatLon,8,1,0); //NO TIME, LAT/LON, MODEL
		hourly(baseHourlyNoTimeLisa,5,1,0); //NO TIME, LAT/LON, LISA
		hourly(baseHourlyNoTimeSpatial,9,1,0); //NO TIME, FIXED LOC AS R, MODEL
		
		hourly(baseHourlyNoSpatial,100,1,0); //NO SPATIAL
		hourly(baseHourly,101,1,0); //ALL WITH TIME AS R
		hourly(baseHourlyS,102,1,0); //SPATIAL - MODEL
		hourly(baseHourlyL,103,1,0); //LISA
	
		hourly(baseHourlyNoSpatialC,120,1,1); //NO SPATIAL, CYCLIC
		hourly(baseHourlyC,121,1,1); //ALL WITH TIME AS R, CYCLIC
		hourly(baseHourlySC,122,1,1); //FIXED LOCATION WITH TIME AS NOT R, CYCLIC
		hourly(baseHourlyLC,123,1,1); //LISA, CYCLIC
		
	}

	//ANAGRAFICA IMPIANTI
	public static void idplants() throws SQLException{

		// Fills idplants from index 1 in ascending idsito order.
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idsito) FROM training_inverter ORDER BY idsito"); //idplants
		int i=1;
		while (rs.next()) {
			idplants[i] = rs.getDouble("idsito");
			i++;
		}
	}

	//GET RANDOM TEST DAYS OF YEAR
	public static ArrayList<Double> getTestDays(String t){

		// Draws round(30%) of a table's distinct positive day values at random, without repeats,
		// and returns them sorted.
		ArrayList<Double> out = new ArrayList();
		String d="SELECT DISTINCT day FROM "+t+" WHERE day>0 ORDER BY day ASC"; //DISTINCT
		ResultSet rs= Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		ArrayList<Double> rand_out = new ArrayList();
		// E.g. 45 distinct days gives 13.5, rounded to 14 picks; an empty table gives 0 picks and
		// an empty list.
		double perc = ( (double)out.size()/100)*30; //30% DAYS OF A YEAR TO USE AS TEST RANDOMLY
		int perc30 = (int) Math.round(perc);

		//SELECTING 30% OF ELEMENTS RANDOMLY
		Random r = new Random();
		for (int i=0;i<perc30;i++){
			// Removing the picked entry keeps the same day from being drawn twice.
			int ind = r.nextInt(out.size());
			rand_out.add(out.get(ind));
			out.remove(ind);
		}
		Collections.sort(rand_out);
		return rand_out;
	}

	//HOURLY
	public static void hourly(ArrayList<String> trainFields, int setting, int daysAhead, int cyclic){

		// Trains and tests one setting day by day over the hourly tables; the caller fixes the
		// column list, and the method owns the working table training_hourly_nn for its whole run.
		System.out.println("Executing setting "+setting+"...");

		String trainingTable="it_dataset_hourly_"+run;
		String testTable="it_test_hourly_"+run;

		try {
			idplants(trainingTable); //INVERTER ANAGRAFICA IMPIANTI
		} catch (SQLException e) {
			e.printStackTrace();
		}

		String tQ = ""; //training query
		String q = ""; //where
		String qT = ""; //test

		// q lists training columns and qT the matching test columns in the same order, so network
		// inputs line up.
		for(String s : trainFields){
			q+=s+", ";
			if(s.contains("irradiamento")){
				qT+=irradiance+", ";
			}else if(s.contains("irrI")){
				qT+=irrI+", ";
			}else{
				qT+=s+", ";
			}
			
		}

		//ADD KWH FIELD
		q+=" kwh";
		// kwh is the last column, read as the single network output.
		qT+=" kwh";

		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();
		
		//CREATE SPECIF TABLES
		String trainingNN="training_hourly_nn";
		Main.db.insertQuery("DROP TABLE IF EXISTS "+trainingNN);
		// data is copied for the date filters but is left out of q, so it is never a network
		// input.
		Main.db.insertQuery("CREATE TABLE "+trainingNN+" AS SELECT "+q+",data FROM "+trainingTable);
		// The key requires one row per site and timestamp; the ALTER fails if the source holds
		// duplicates.
		Main.db.insertQuery("ALTER TABLE "+trainingNN+" ADD PRIMARY KEY (idsito, data)");
		
		//SETTING ALREADY DONE DATA
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting); //ALG 4
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting); //ALG 4
		}else{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting="+setting); //DAILY TABLES ALSO FOR HOURLY TO TRACK THE MODELS
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting="+setting); //INTO PREDICTION TABLE
		}
		
		// The date strings and normalized days are used in parallel by index cD, so both queries
		// must return the same days in the same order.
		ArrayList<String> trainingDays = getDays(trainingTable); //distinct training days
		ArrayList<String> daysToTest = getDays(testTable); //distinct test days
		ArrayList<Double> doubleDaysTraining = getDoubleDays(trainingTable); //distinct training days
		ArrayList<Double> doubleDaysTest = getDoubleDays(testTable); //distinct test days

		int nIn = trainFields.size();
		int nOut = 1;
		// Hidden size is two thirds of inputs plus outputs, truncated: 13 inputs gives (14*2)/3 =
		// 9.
		int nInt = ((nIn + nOut) * 2) / 3;

		// Two days ahead stops one short because the loop also reads index cD+1; any other
		// daysAhead leaves max 0 and runs no day.
		int max=0;
		if(daysAhead==1){
			max=daysToTest.size(); //1 day ahead
		}else if(daysAhead==2){
			max=daysToTest.size()-1; //2 day ahead
		}

		//TRAINING/TEST 1 DAY
		for(int cD=0;cD<max;cD++){

			// Converts the normalized day to a day of year: 0.5*365+1 = 183.5, which Math.round
			// makes 184; 0 gives 1.
			int currentDay=(int) Math.round( doubleDaysTest.get(cD)*365+1);
			System.out.println("Day:"+currentDay);

			tQ = ""; //training query
			// The string comparison keeps only rows dated strictly before the test date, so the
			// tested day is never trained on in its own iteration.
			tQ="SELECT "+q+" FROM "+trainingNN+" WHERE data<'"+daysToTest.get(cD)+"' ORDER BY data";
			
			//UPDATE DISTANCES
			if(cyclic==1){
				//UPDATE DAYS DISTANCE TO TEST ALL DAYS
				System.out.println();
				System.out.println("Calculating distance between fixed test day ("+currentDay+"/"+daysToTest.size()+") and training data...");
				//TRAIN
				for(int tD=0;tD<trainingDays.size();tD++){
					// Writes into every row of each training and test day its cyclic closeness to
					// the current test day, so dist changes on every iteration; training reads the
					// working table and testing the test table.
					int trainingDay=(int) Math.round( doubleDaysTraining.get(tD)*365+1);
					double dist=cyclicDistance(currentDay,trainingDay);
					String u="UPDATE "+trainingNN+" SET dist="+dist+" WHERE day="+doubleDaysTraining.get(tD);  
					Main.db.insertQuery(u);
				}
	
				System.out.println("Updating distance between fixed test day and training data...");
				//TEST
				for(int fT=0;fT<daysToTest.size();fT++){
					int testDay=(int) Math.round( doubleDaysTest.get(fT)*365+1);
					double dist=cyclicDistance(currentDay,testDay);
					String u="UPDATE "+testTable+" SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT);  
					Main.db.insertQuery(u);
					// test days already added to the working table
					Main.db.insertQuery("UPDATE "+trainingNN+" SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT));
				}
			}

			//INSERT JUST TESTED DAY TO TRAIN NN

			System.out.println("Adding previous day rows in training data...");
			
			// The test day's rows are added only after tQ is built, so they first serve as
			// training data for the next test date; day of year 1 is skipped.
			if(currentDay>1){
				//ADD PREVIOUS DAY TESTED READINGS TO TRAINING
				String qT_add=q;
				// Test rows are read with irr_sensori in place of irradiamento, while test queries
				// use the irradiance column.
				qT_add=qT_add.replace("irradiamento", "irr_sensori");
				String s="INSERT INTO "+trainingNN+" ";
				String s2= "SELECT "+qT_add+",data FROM "+testTable+" WHERE data::text LIKE '"+daysToTest.get(cD)+"%'";
				String clean="SELECT "+qT_add+" FROM "+testTable+" WHERE data::text LIKE '"+daysToTest.get(cD)+"%'";
				System.out.println(s);
				Main.db.insertQuery(s+s2);
			}

			System.out.println("Training and testing network...");

			//TRAINING DATASET
			System.out.println("TRAINING:");
			System.out.println(tQ);
			// Only one branch matches; with algorithm 4 or any other value no training runs.
			if(algorithm==0){
				Training.trainBatchRPROP(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			if(algorithm==1){
				Training.trainBatchNeuralPSO(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			

			if(algorithm==2){
				Training.trainBatchBackProp(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			if(algorithm==3){
				Training.trainBatchLM(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			

			//TEST DATASET
			System.out.println("Testing day "+currentDay+" for plant:");
			if(algorithm!=4){
				// Walks every slot from 1 to the array end, testing each site on the current date.
				for(int plant=1;plant< idplants.length;plant++){
					String t="SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant];
					double[] testDays = null;
					
					if(daysAhead==1){ //ONLY CURRENT DAY
						testDays = new double[1];
						testDays[0]=doubleDaysTest.get(cD);
						// Settings of 100 and above also sort by ora within each timestamp.
						if(setting<100){
							t+=" AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data ASC";
						}else{
							t+=" AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data, ora ASC";
						}
						
					}
					if(daysAhead==2){ //FOR CURRENT AND FOR TOMORROW
						testDays = new double[2];
						testDays[0]=doubleDaysTest.get(cD);
						// Safe only because max was reduced by one for two days ahead.
						testDays[1]=doubleDaysTest.get(cD+1);
						if(setting<100){
							t+=" AND (data::text LIKE '"+daysToTest.get(cD)+"%' OR data::text LIKE '"+daysToTest.get(cD+1)+"%') ORDER BY data ASC";
						}else{
							t+=" AND (data::text LIKE '"+daysToTest.get(cD)+"%' OR data::text LIKE '"+daysToTest.get(cD+1)+"%') ORDER BY data, ora ASC";
						
						}
							
					}
					System.out.print(plant+" ");
					System.out.println("TEST:");
					System.out.println(t);
					double[] err= Training.testData(nIn, nOut, t,setting,run,idplants[plant],testDays);//test
					// Rows are skipped when rmse is NaN; plant stores the array index, not the
					// idsito value, and err[0..4] map to rmse, rrmse, mape, mae and r2.
					if(!Double.isNaN(err[0])){
						String i="INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES "
								+ "("+setting+", '"+irradiance+"', "+run+", "+plant+", "+doubleDaysTest.get(cD)
								+", "+err[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")";
						Main.db.insertQuery(i);
					}
				}
			}
			System.out.println();
		}
		System.out.println();
		System.out.println();
	}

	//DAILY
	public static void daily(ArrayList<String> trainFields, int setting, int cyclic){

		// Same day-by-day loop as hourly, but over the daily tables with 19 outputs kwh2 to kwh20,
		// one day ahead and exact date matches.
		String trainingTable="it_dataset_daily_"+run;
		String testTable="it_test_daily_"+run;

		try {
			idplants(trainingTable); //INVERTER ANAGRAFICA IMPIANTI
		} catch (SQLException e) {
			e.printStackTrace();
		}

		System.out.println("Executing setting "+setting+"...");

		String tQ = ""; //training query
		String q = ""; //where
		String qT = ""; //test

		for(String s : trainFields){
			q+=s+", ";
			if(s.contains("irradiamento")){
				// Keeps any suffix, so "irradiamento5" becomes the irradiance name followed by 5
				// in the test list.
				String sClean=s.replace("irradiamento", "");
				qT+=irradiance+sClean+", ";
			}else if(s.contains("irrI")){
				String sClean=s.replace("irrI", "");
				qT+=irrI+sClean+", ";
			}else{
				qT+=s+", ";
			}
			
		}

		//ADD KWH FIELDS
		for(int i=2;i<=20;i++){
			q+=" kwh"+i+", ";
			qT+=" kwh"+i+", ";
		}
		// Drops the trailing ", " left by the last kwh column.
		q=q.substring(0,q.length()-2);
		qT=qT.substring(0,qT.length()-2);

		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();

		//CREATE SPECIF TABLES
		String trainingNN="training_daily_nn";
		Main.db.insertQuery("DROP TABLE IF EXISTS "+trainingNN);
		Main.db.insertQuery("CREATE TABLE "+trainingNN+" AS SELECT "+q+",data FROM "+trainingTable);
		Main.db.insertQuery("ALTER TABLE "+trainingNN+" ADD PRIMARY KEY (idsito, data)");

		//SETTING ALREADY DONE DATA
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting); //ALG 4
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting); //ALG 4
		}else{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting="+setting); //DAILY TABLES
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting="+setting); //INTO PREDICTION TABLE
		}
		

		ArrayList<String> trainingDays = getDays(trainingTable); //distinct training days
		ArrayList<String> daysToTest = getDays(testTable); //distinct test days

		ArrayList<Double> doubleDaysTraining = getDoubleDays(trainingTable); //distinct training days
		ArrayList<Double> doubleDaysTest = getDoubleDays(testTable); //distinct test days

		int nIn = trainFields.size();
		int nOut = 19;
		int nInt = ((nIn + nOut) * 2) / 3;

		int max=0;
		max=daysToTest.size(); //1 day ahead

		//TRAINING/TEST 1 DAY
		for(int cD=0;cD<max;cD++){

			//PREPARE THE TRAINING QUERY
			tQ = "";
			tQ="SELECT "+q+" FROM "+trainingNN+" WHERE data<'"+daysToTest.get(cD)+"' ORDER BY data";
			int currentDay=(int) Math.round( doubleDaysTest.get(cD)*365+1);
			
			//UPDATE DISTANCES
			if(cyclic==1){
				//UPDATE DAYS DISTANCE TO TEST ALL DAYS
				System.out.println();
				System.out.println("Calculating distance between fixed test day ("+currentDay+"/"+daysToTest.size()+") and training data...");
				//TRAIN
				for(int tD=0;tD<trainingDays.size();tD++){
					int trainingDay=(int) Math.round( doubleDaysTraining.get(tD)*365+1);
					double dist=cyclicDistance(currentDay,trainingDay);
					String u="UPDATE "+trainingNN+" SET dist="+dist+" WHERE day="+doubleDaysTraining.get(tD);  
					Main.db.insertQuery(u);
				}
	
				System.out.println("Updating distance between fixed test day and training data...");
				//TEST
				for(int fT=0;fT<daysToTest.size();fT++){
					int testDay=(int) Math.round( doubleDaysTest.get(fT)*365+1);
					double dist=cyclicDistance(currentDay,testDay);
					String u="UPDATE "+testTable+" SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT);  
					Main.db.insertQuery(u);
					// test days already added to the working table
					Main.db.insertQuery("UPDATE "+trainingNN+" SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT));
				}
			}

			//INSERT JUST TESTED DAY TO TRAIN NN
			System.out.println("Adding previous day rows in training data...");
			if(currentDay>1){
				String s="";
				// Exact equality works here because daily rows carry one date value per day,
				// unlike the hourly prefix match.
				s="INSERT INTO "+trainingNN+" SELECT "+q+",data FROM "+testTable+" WHERE data='"+daysToTest.get(cD)+"'";
				System.out.println(s);
				Main.db.insertQuery(s);
			}

			System.out.println("Training and testing network...");

			//TRAINING DATASET
			if(algorithm==0){
				Training.trainBatchRPROP(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			if(algorithm==1){
				Training.trainBatchNeuralPSO(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			if(algorithm==2){
				Training.trainBatchBackProp(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}
			if(algorithm==3){
				Training.trainBatchLM(nIn, nInt, nOut, tQ, setting, minErr); //TRAINING ALGORITHMS
			}			

			//TEST DATASET
			System.out.println("Testing day "+currentDay+" for plant:");
			if(algorithm!=4){
				for(int plant=1;plant< idplants.length;plant++){
					
					String t="SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant];

					double[] testDays = null;
					//ONLY CURRENT DAY
						testDays = new double[1];
						testDays[0]=doubleDaysTest.get(cD);
						t+=" AND data='"+daysToTest.get(cD)+"' ORDER BY data ASC";
					System.out.print(plant+" ");
					double[] err= Training.testData(nIn, nOut, t,setting,run,idplants[plant],testDays);//test
					if(!Double.isNaN(err[0])){
						String i="INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES "
								+ "("+setting+", '"+irradiance+"', "+run+", "+plant+", "+doubleDaysTest.get(cD)
								+", "+err[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")";
						Main.db.insertQuery(i);
					}
				}
			}
			System.out.println();

		}
		System.out.println();
		System.out.println();
	}

	//DISTINCT DATES OF A TABLE
	public static ArrayList<String> getDays(String t){

		ArrayList<String> out = new ArrayList();
		// The PostgreSQL cast keeps the column name data, so getString("data") reads the date text
		// used in the later comparisons.
		String d="SELECT DISTINCT data::date FROM "+t+" ORDER BY data ASC"; //DISTINCT
		ResultSet rs= Main.db.selectQuery(d);
		try {
			while(rs.next()){
				String data = rs.getString("data");
				out.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return out;
	}

	//DISTINCT NORMALIZED DAYS OF A TABLE
	public static ArrayList<Double> getDoubleDays(String t){

		ArrayList<Double> out = new ArrayList();
		// Distinct per year and day but only day is returned, so a day value seen in two years
		// appears twice.
		String d="SELECT DISTINCT anno,day FROM "+t+" ORDER BY anno,day ASC"; //DISTINCT
		ResultSet rs= Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return out;
	}

	//ANAGRAFICA IMPIANTI
	public static void idplants(String table) throws SQLException{
		// Reloads site ids from the given table, leaving out idsito 0.175, writing from index 1
		// after clearing the earlier entries to -1, so slots past the last id match no site.
		Arrays.fill(idplants, -1);
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idsito) FROM "+table+" WHERE idsito<>0.175 ORDER BY idsito"); //idplants, 0.175 excluded
		int i=1;
		while (rs.next()) {
			idplants[i] = rs.getDouble("idsito");

			i++;
		}
	}

	//COUNT SIMILARITY BETWEEN DAYS
	public static double cyclicDistance(int currentDay, int day){
		double n=0;

		int d1=0;
		int d2=0;
		//INVERTING TO GET THE LARGER FIRST
		if(currentDay<day){
			d1=day;
			d2=currentDay;
		}else{
			d1=currentDay;
			d2=day;
		}

		double dist1=Math.abs(d1-d2);
		// Wrapped gap around the year end; for equal days it is 366, which the modulo turns into
		// 0.
		double dist2=Math.abs(-d1+d2+366);

		//MOD 366
		dist1= dist1 % 366;
		dist2= dist2 % 366;

		double min=0;
		double max=183;

		// The smaller gap is never above 183, so the result stays between 0 and 1 for days 1 to
		// 366.
		if(dist1<dist2){
			n= (dist1-min)/(max-min);
			n=1-n;
		}else{
			n= (dist2-min)/(max-min);
			n=1-n;
		}

		return n;		
	}

}
