/*
 * Runs the forecasting experiment on the Italian PV data (dataset 1) in the shape of
 * ExperimentalNREL. execute stores the run settings, reads the test days of the run from
 * it_test_hourly_<run>, can recreate the result tables, and calls hourly for settings 1 and 100.
 * hourly copies the chosen columns of it_dataset_hourly_<run> into a training table and walks the
 * test days as TrainSettingsNew.hourly does: it trains on the rows dated before the test day,
 * tests each plant (idsito) on that day with the forecast irradiance in place of the measured one,
 * writes the error and timing rows, then adds the day's rows to training.
 */
package it.evbevel;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.encog.mathutil.error.ErrorCalculationMode;

public class ExperimentalIT {

	public static int parzenDim = 0;
	public static double lambda = 0;
	public static double kernelSize = 0;
	public static ErrorCalculationMode evaluation;
	public static int run = 0;
	public static int init = 0;
	public static int window = 0;

	/**
	 * Test dates of the run as "yyyy-MM-dd" and their normalized day values, index by index.
	 */
	public static ArrayList<String> daysToTest = new ArrayList<String>();
	public static ArrayList<Double> doubleDaysTest = new ArrayList<Double>();

	/**
	 * Experimental.execute has already set Experimental.evaluation from criteria, which is copied
	 * here; criteria also names the training table.
	 */
	public static void execute(int criteria, int initFlag, int pd, double l, double kS, int r, int winflag){
		parzenDim = pd;
		lambda = l;
		kernelSize = kS;
		init = initFlag;
		run = r;
		window = winflag;
		evaluation = Experimental.evaluation;

		System.out.println("Execution params:");
		System.out.println("Run: "+r);
		System.out.println("Criteria: "+evaluation.toString());

		daysToTest = TrainSettingsNew.getDays("it_test_hourly_"+run);
		doubleDaysTest = TrainSettingsNew.getDoubleDays("it_test_hourly_"+run);

		//(Re)create tables for predictions and errors
		if (init == 1){
			Main.db.insertQuery("DROP TABLE IF EXISTS predictions_nn, error_nn_daily_plant, execution_time, execution_time_total");
			Main.db.insertQuery("CREATE TABLE predictions_nn (criteria text, setting integer, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, idplant double precision, day double precision, hour integer, prediction double precision, measured double precision)");
			Main.db.insertQuery("CREATE TABLE error_nn_daily_plant (criteria text, setting integer, irr text, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, plant double precision, day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
			Main.db.insertQuery("CREATE TABLE execution_time (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
			Main.db.insertQuery("CREATE TABLE execution_time_total (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
		}

		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idsito","idbrand","idmodel","lat","lon","ageinmonths","day","ora","temperatura_ambiente","irradiamento","altitude","azimuth","pressure","windspeed","humidity","icon","dewpoint","windbearing","cloudcover"));
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<String>(baseHourly);
		baseHourlyNoTimeNoSpatial.removeAll(Arrays.asList("lat", "lon", "ageinmonths", "day", "ora"));

		hourly(baseHourlyNoTimeNoSpatial, 1, criteria);
		hourly(baseHourly, 100, criteria);
	}

	public static void hourly(ArrayList<String> trainFields, int setting, int criteria){
		System.out.println("Executing setting "+setting+"...");
		String trainingTable = "it_dataset_hourly_"+run;
		String testTable = "it_test_hourly_"+run;
		String table = "training_hourly_nn_it_"+run+"_"+criteria;
		try {
			TrainSettingsNew.idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		double[] idplants = TrainSettingsNew.idplants;

		// Training reads the measured irradiance (irradiamento), testing the forecast one.
		String q = "";
		String qT = "";
		for (String s : trainFields){
			q += s+", ";
			qT += (s.contains("irradiamento") ? TrainSettingsNew.irradiance : s)+", ";
		}
		q += " kwh";
		qT += " kwh";

		Main.db.insertQuery("DROP TABLE IF EXISTS "+table);
		Main.db.insertQuery("CREATE TABLE "+table+" AS SELECT "+q+",data FROM "+trainingTable);
		Main.db.insertQuery("ALTER TABLE "+table+" ADD PRIMARY KEY (idsito, data)");
		String configuration = " WHERE run=? AND setting=? AND criteria=? AND parzendim=? AND lambda=? AND kernelsize=?";
		Main.db.insertQuery("DELETE FROM error_nn_daily_plant"+configuration, run, setting, evaluation.toString(), parzenDim, lambda, kernelSize);
		Main.db.insertQuery("DELETE FROM predictions_nn"+configuration, run, setting, evaluation.toString(), parzenDim, lambda, kernelSize);

		int nIn = trainFields.size();
		int nOut = 1;
		int nInt = (nIn+nOut) *2/3;

		for (int cD=0; cD<daysToTest.size(); cD++){
			long start = System.currentTimeMillis();
			String day = daysToTest.get(cD);
			System.out.println("Day:"+day);

			String tQ = "SELECT "+q+" FROM "+table+" WHERE data<'"+day+"' ORDER BY data";
			int numRows = 0;
			if (window == 1){
				try {
					ResultSet rc = Main.db.selectQuery("SELECT COUNT(*) FROM "+table+" WHERE data<?", Date.valueOf(day));
					rc.next();
					numRows = rc.getInt(1);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (window == 0) Training.trainNEW(nIn, nInt, nOut, tQ, setting);
			else if (window == 1) Training.trainLIMIT(nIn, nInt, nOut, tQ, setting, numRows);

			System.out.println("Testing day "+day+" for plant:");
			for (int plant=1; plant<idplants.length; plant++){
				String t = "SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant]+" AND data::text LIKE '"+day+"%' ORDER BY data ASC";
				double[] testDays = {doubleDaysTest.get(cD)};
				double[] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
				// A plant slot with no test rows gives a NaN mape (its rmse rounds to 0) and no row.
				if (!Double.isNaN(err[0]) && !Double.isNaN(err[2])){
					String i="INSERT INTO error_nn_daily_plant (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES (?,?,?,?,?,?,?,?,?,?,?,0,?,?,0)";
					Main.db.insertQuery(i, evaluation.toString(), setting, TrainSettingsNew.irradiance, run, window, parzenDim, lambda, kernelSize, plant, doubleDaysTest.get(cD), err[0], err[2], err[3]);
				}
			}
			System.out.println();

			// The tested day joins training, with the measured irradiance, for the days after it.
			Main.db.insertQuery("INSERT INTO "+table+" SELECT "+q.replace("irradiamento", "irr_sensori")+",data FROM "+testTable+" WHERE data::text LIKE ?", day+"%");

			long end = (System.currentTimeMillis() - start)/1000;
			System.out.println("Iteration done in "+end+" seconds");
			Main.db.insertQuery("INSERT INTO execution_time (dataset, criteria, run, flagwindow, parzendim, exectime) VALUES (?,?,?,?,?,?)", Main.dataset, evaluation.toString(), run, window, parzenDim, end);
		}

		Main.db.insertQuery("DROP TABLE IF EXISTS "+table);
	}
}
