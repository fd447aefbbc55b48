package it.evbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The average and persistence baselines and the test-day samplers. */
public class BaselinesTest extends DbTest {

	/**
	 * Italian run 1, one plant, hours 2 to 20: 0.5 on the dataset day 2014-01-01, 0.6 and 0.8 on
	 * the test days 2014-01-02 and 2014-01-03.
	 */
	@BeforeClass
	public static void series() throws Exception {
		String row = "(idsito, day, ora, data, anno, kwh) SELECT 0.1, d / 365.0, h / 24.0, date '2014-01-01' + d"
				+ " + h * interval '1 hour', 2014, ";
		sql("INSERT INTO it_dataset_hourly_1 " + row + "0.5 FROM generate_series(0, 0) d, generate_series(2, 20) h;"
				+ "INSERT INTO it_test_hourly_1 " + row + "CASE d WHEN 1 THEN 0.6 ELSE 0.8 END"
				+ " FROM generate_series(1, 2) d, generate_series(2, 20) h");
		// Run 2, loaded plant by plant: 0.9 up to 2014-02-09, then 0.5 up to the test day 2014-05-31,
		// which holds 0.8 at hours 4 and 20 for plant 0.2 and only hours 2 to 10 for plant 0.3.
		for (String plant : new String[] { "0.3", "0.2" }) {
			sql("INSERT INTO it_dataset_hourly_2 " + row.replace("0.1,", plant + ",") + "CASE WHEN d < 40 THEN 0.9 ELSE 0.5 END"
					+ " FROM generate_series(0, 149) d, generate_series(2, 20) h");
		}
		sql("INSERT INTO it_test_hourly_2 " + row.replace("0.1,", "0.2,") + "CASE WHEN h IN (4, 20) THEN 0.8 ELSE 0.5 END"
				+ " FROM generate_series(150, 150) d, generate_series(2, 20) h;"
				+ "INSERT INTO it_test_hourly_2 " + row.replace("0.1,", "0.3,") + "0.5 FROM generate_series(150, 150) d, generate_series(2, 10) h");
	}

	/** The hour windows of run 2: the first three hours are 2 to 4 and the last window is 17 to 20. */
	static void assertRun2Windows(String table) throws Exception {
		assertEquals(0.173, value("SELECT rmse3 FROM " + table + " WHERE run=2"), 1e-9);
		assertEquals(0.173, value("SELECT rmse2_4 FROM " + table + " WHERE run=2"), 1e-9);
		assertEquals(0.15, value("SELECT rmse17_20 FROM " + table + " WHERE run=2"), 1e-9);
		assertEquals(1, count(table + " WHERE run=2"));
	}

	@Test
	public void averageBaselinePredictsTheTrainingMean() throws Exception {
		assertEquals(0, run("it.evbevel.AVGPredictor"));
		assertEquals(0.1, value("SELECT rmse FROM avg_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-02'"), 1e-9);
		assertEquals(0.3, value("SELECT mae FROM avg_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-03'"), 1e-9);
		assertEquals(2, count("avg_error_entropy WHERE run=1"));
		// the mean of the latest 4000 rows before the test day
		assertEquals(0.097, value("SELECT rmse FROM avg_error_entropy WHERE run=2"), 1e-9);
		assertRun2Windows("avg_error_entropy");
	}

	@Test
	public void persistencePredictsThePreviousDay() throws Exception {
		assertEquals(0, run("it.evbevel.Persistence"));
		assertEquals(0.1, value("SELECT rmse FROM persistence_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-02'"), 1e-9);
		assertEquals(0.2, value("SELECT rmse17_20 FROM persistence_error_entropy WHERE run=1 AND day='2014-01-03'"), 1e-9);
		assertEquals(2, count("persistence_error_entropy WHERE run=1"));
		assertRun2Windows("persistence_error_entropy");
	}

	@Test
	public void samplersPrintTheirDayListsAndEnd() throws Exception {
		sql("INSERT INTO nrel_dataset_hourly (idplant, day) SELECT 1, d / 365.0 FROM generate_series(1, 130) d;"
				+ "INSERT INTO nrel_wind_dataset_hourly (idplant, data) SELECT 1, timestamp '2005-01-01' + d * interval '1 day'"
				+ " FROM generate_series(1, 10) d");
		for (String sampler : new String[] { "ExperimentalNREL", "ExperimentalNRELTuning" }) {
			assertEquals(0, run("it.evbevel." + sampler));
			assertTrue(log().endsWith("\n125\n"));
			assertEquals(126, log().split("\"0\\.").length);
		}
		assertEquals(0, run("it.evbevel.ExperimentalNRELWind"));
		assertEquals(4, log().split("\"2005-01-").length);
		assertEquals(0, run("it.evbevel.GenerateDatasets"));
		assertEquals(111, log().split("\"200").length);
		assertEquals(0, run("it.evbevel.TrainSettingsNREL"));
		assertEquals(0, run("it.evbevel.TrainSettingsNew"));
	}
}
