package it.evbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The algorithm comparisons, called as execute(alg, run) after Main.loadDB(0). */
public class AlgorithmsTest extends DbTest {

	static final int[] HOURLY_SETTINGS = { 1, 8, 5, 9, 100, 101, 102, 103, 120, 121, 122, 123 };

	/** 17 Italian plants, hours 2 to 5, of 2014-01-01 (dataset) and 2014-01-02 (test) in run 1. */
	@BeforeClass
	public static void italianData() throws Exception {
		String row = "(idsito, day, ora, data, anno, irradiamento, irr_sensori, irr_pvgis_mod, altitude, temperature, kwh)"
				+ " SELECT p / 20.0, d / 365.0, h / 24.0, date '2014-01-01' + d + h * interval '1 hour', 2014, h / 20.0,"
				+ " h / 20.0, h / 21.0, h / 10.0, 0.3, 0.3 + h / 20.0 + p / 200.0 FROM generate_series(1, 17) p,"
				+ " generate_series(2, 5) h, ";
		sql("INSERT INTO it_dataset_hourly_1 " + row + "generate_series(0, 0) d;"
				+ "INSERT INTO it_test_hourly_1 " + row + "generate_series(1, 1) d;"
				+ "INSERT INTO training_inverter SELECT * FROM it_dataset_hourly_1");
	}

	/** Error rows of each setting, and predictions that carry the measured values of the test rows. */
	static void assertHourlyRows(int plants, String errors, String predictionsMatchingTestRows) throws Exception {
		for (int setting : HOURLY_SETTINGS) {
			assertEquals(plants, count("error_nn_daily_plant WHERE setting=" + setting + errors));
		}
		assertEquals(HOURLY_SETTINGS.length * plants * 4, count("predictions_nn"));
		assertEquals(count("predictions_nn"), count(predictionsMatchingTestRows));
	}

	/** 48-hour rows hold 0.5 at hour 5 of the first day and 0.4 at hour 5 of the second. */
	static void assert48HourRows(int plants, int[] settings, String errors) throws Exception {
		for (int setting : settings) {
			assertEquals(plants, count("error_nn_daily_plant WHERE setting=" + setting + errors));
			assertEquals(plants * 38, count("predictions_nn_h48 WHERE setting=" + setting));
			assertEquals(plants, count("predictions_nn_h48 WHERE setting=" + setting + " AND hour=5 AND measured=0.5"));
			assertEquals(plants, count("predictions_nn_h48 WHERE setting=" + setting + " AND hour=5 AND measured=0.4"));
		}
	}

	/**
	 * The cyclic settings score the rows of the day before the test day 1 day away in their working
	 * table, and leave the dist column of their input table as it was.
	 */
	static void assertCyclicDistance(String workTable, String day, String inputTable) throws Exception {
		assertEquals(1 - 1 / 183.0, value("SELECT dist FROM " + workTable + " WHERE day=" + day + " LIMIT 1"), 1e-9);
		assertEquals(0, count(inputTable + " WHERE dist IS NOT NULL"));
	}

	/** 48 NREL plants on the days 0.003 and 0.005; the caller's test days are kept for run 6. */
	@Test
	public void nrelComparisonTrainsHourlyAnd48HourNetworks() throws Exception {
		sql("INSERT INTO nrel_dataset_hourly (idplant, day, ora, data, altitude, temperature, power)"
				+ " SELECT p, d.day, h / 24.0, timestamp '2014-01-01' + d.n * interval '1 day' + h * interval '1 hour', h / 10.0,"
				+ " 0.3, 0.2 + h / 20.0 + p / 500.0 FROM generate_series(1, 48) p, generate_series(2, 5) h,"
				+ " unnest(ARRAY[0.003, 0.005]) WITH ORDINALITY AS d(day, n);"
				+ "INSERT INTO nrel_h48_dataset (idplant, day, temperature2_2, power5, power5_2)"
				+ " SELECT p, d, 0.3, 0.5, 0.4 FROM generate_series(1, 48) p, unnest(ARRAY[0.003, 0.005]) d");

		TrainSettingsNREL.daysToTest = new ArrayList<Double>(List.of(0.005));
		TrainSettingsNREL.execute(1, 6);
		assertHourlyRows(48, " AND run=6 AND day=0.005", "predictions_nn p JOIN nrel_dataset_hourly n"
				+ " ON n.idplant=p.idplant AND n.day=p.day AND round(n.ora * 24)=p.hour AND n.power=p.measured");
		assertCyclicDistance("training_hourly_nn", "0.003", "nrel_dataset_hourly");

		TrainSettingsNREL.daysToTest = new ArrayList<Double>(List.of(0.003, 0.005, 0.008));
		TrainSettingsNREL.execute(0, 6);
		assert48HourRows(48, new int[] { 303, 320, 321, 323 }, " AND run=6 AND day=0.005");
		assertCyclicDistance("training_48h_nn", "0.003", "nrel_h48_dataset");
	}

	/** The hourly runner reads the test days of it_test_hourly_1, the 48-hour one those of h48_test. */
	@Test
	public void italianComparisonTrainsHourlyAnd48HourNetworks() throws Exception {
		TrainSettingsNew.execute(1, 1);
		assertHourlyRows(17, " AND run=1 AND day=1/365.0", "predictions_nn p JOIN it_test_hourly_1 t"
				+ " ON t.idsito=p.idplant AND t.day=p.day AND round(t.ora * 24)=p.hour AND t.kwh=p.measured");

		String row = " (idsito, day, data, anno, temperatura2, irradiamento2, irr_pvgis_mod2, kwh5, kwh5_2)"
				+ " SELECT p / 20.0, d / 365.0, date '2014-01-01' + d, 2014, 0.3, 0.4, 0.4, 0.5, 0.4 FROM generate_series(1, 17) p, ";
		sql("INSERT INTO h48_dataset" + row + "generate_series(0, 0) d;"
				+ "INSERT INTO h48_test" + row + "generate_series(1, 2) d");
		TrainSettingsNew.execute(0, 1);
		assert48HourRows(17, new int[] { 320, 321, 323 }, " AND run=1 AND day=1/365.0");
		// the test day's rows added to training keep their date
		assertEquals(17, count("training_48h_nn WHERE data='2014-01-02'"));
	}

	@Test
	public void inverterComparisonTrainsHourlyNetworks() throws Exception {
		TrainSettingsInverter.execute(0, 1);
		assertHourlyRows(17, " AND run=1 AND day=1/365.0 AND irr='irr_pvgis_mod'", "predictions_nn p JOIN it_test_hourly_1 t"
				+ " ON t.idsito=p.idplant AND t.day=p.day AND round(t.ora * 24)=p.hour AND t.kwh=p.measured");
		assertCyclicDistance("training_hourly_nn", "0", "it_dataset_hourly_1");
	}

	/** Noisy rows, one input with two outputs, never reach the error that the comparisons ask for. */
	@Test(timeout = 300000)
	public void levenbergMarquardtEndsWhenTheErrorIsOutOfReach() throws Exception {
		Training.trainBatchLM(1, 2, 1, "SELECT x, y FROM (VALUES (0.5, 0.2), (0.5, 0.8)) t(x, y)", 99, 0.01);
		assertTrue(new File(WORK, "out/network_99").exists());
	}
}
