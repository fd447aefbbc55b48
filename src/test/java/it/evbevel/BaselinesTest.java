package it.evbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** T1, T2 and T10: the average and persistence baselines and the test-day samplers. */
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
	}

	@Test
	public void averageBaselinePredictsTheTrainingMean() throws Exception {
		assertEquals(0, run("it.evbevel.AVGPredictor"));
		assertEquals(0.1, value("SELECT rmse FROM avg_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-02'"), 1e-9);
		assertEquals(0.3, value("SELECT mae FROM avg_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-03'"), 1e-9);
		assertEquals(2, count("avg_error_entropy"));
	}

	@Test
	public void persistencePredictsThePreviousDay() throws Exception {
		assertEquals(0, run("it.evbevel.Persistence"));
		assertEquals(0.1, value("SELECT rmse FROM persistence_error_entropy WHERE dataset='PV_ITALY' AND run=1 AND day='2014-01-02'"), 1e-9);
		assertEquals(0.2, value("SELECT rmse17_20 FROM persistence_error_entropy WHERE run=1 AND day='2014-01-03'"), 1e-9);
		assertEquals(2, count("persistence_error_entropy"));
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
