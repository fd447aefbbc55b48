/*
 * Starts Main in its wind and grid tuning modes, and calls GenerateDatasets directly, each on a
 * small seeded set of tables, then checks the rows each writes. The wind run passes parzendim 50
 * and expects that value in its error, prediction and timing rows. Grid tuning must leave one
 * labelled result set per lambda and kernel size pair. Dataset generation is checked through the
 * size, disjointness and filled columns of splits 6 to 10.
 */
package it.evbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main's wind experiment, grid tuning and dataset generation. */
public class ModesTest extends DbTest {

	/** Five wind plants, 4 hours on 2005-01-29 to 2005-01-31, the first test day of run 1. */
	@Test
	public void windExperimentWritesErrorsPredictionsAndTimes() throws Exception {
		// 5 plants stored as p / 5.0, hours 2 to 5 and three days with day = (28 + d) / 365.0, 60
		// rows in all; the last of the three days is the test day checked below.
		sql("INSERT INTO plants_nrel_wind SELECT g, 40 + g * 0.1, -100 - g * 0.1 FROM generate_series(1, 5) g;"
				+ "INSERT INTO nrel_wind_dataset_hourly SELECT p / 5.0, 0.5, 0.5, (28 + d) / 365.0, h / 24.0, 0.3, 0.5,"
				+ " h / 10.0, 0.6, 0.1, 0.3, 0.5, 0.2, 0.1 + h / 12.0 + p / 50.0, h / 11.0,"
				+ " timestamp '2005-01-28' + d * interval '1 day' + h * interval '1 hour'"
				+ " FROM generate_series(1, 5) p, generate_series(2, 5) h, generate_series(1, 3) d");
		assertEquals(0, run("it.evbevel.Main", "-dataset", "3", "-run", "1", "-init", "1", "-parzendim", "50"));

		for (int setting : new int[] { 1, 100 }) {
			// In this mode day is compared as a date string, not as the fraction used for the PV
			// data.
			assertEquals(5, count("error_nn_daily_plant WHERE setting=" + setting + " AND day='2005-01-31' AND parzendim=50"));
			assertEquals(5 * 4, count("predictions_nn WHERE setting=" + setting + " AND day='2005-01-31' AND parzendim=50"));
		}
		// The join adds 2 to p.hour, so prediction hour 0 meets the row at 2:00, the first
		// inserted hour; each prediction must also carry that row's power.
		assertEquals(count("predictions_nn"), count("predictions_nn p JOIN nrel_wind_dataset_hourly w ON w.idplant=p.idplant"
				+ " AND w.data=p.day::date + (p.hour + 2) * interval '1 hour' AND w.power=p.measured"));
		// 2 * 110 timing rows, each tagged with the parzendim passed on the command line.
		assertEquals(2 * 110, count("execution_time WHERE dataset=3 AND run=1 AND parzendim=50"));
	}

	/** Two NREL plants, 4 hours on the days 0 and 0.003, the first test day of run 2. */
	@Test
	public void gridTuningLabelsEveryConfiguration() throws Exception {
		// Two plants on days 0 and 0.003, 16 rows, the same shape as the NREL experiment on a
		// smaller scale.
		sql("INSERT INTO plants_nrel SELECT g, 39 + g * 0.05, -105 + g * 0.07 FROM generate_series(1, 2) g;"
				+ "INSERT INTO nrel_dataset_hourly (idplant, lat, lon, day, ora, temperature, altitude, azimuth, pressure,"
				+ " windspeed, humidity, icon, dewpoint, windbearing, cloudcover, power, data, anno)"
				+ " SELECT p / 48.0, 0.5, 0.5, d.day, h / 24.0, 0.3, h / 10.0, 0.4, 0.5, 0.2, 0.6, 0.1, 0.3, 0.5, 0.2,"
				+ " 0.1 + h / 10.0 + p / 500.0, timestamp '2014-01-01' + d.n * interval '1 day' + h * interval '1 hour', 2014"
				+ " FROM generate_series(1, 2) p, generate_series(2, 5) h, unnest(ARRAY[0, 0.003]) WITH ORDINALITY AS d(day, n)");
		assertEquals(0, run("it.evbevel.Main", "-grid", "-dataset", "2", "-run", "2", "-init", "1"));

		// The 3 by 3 grid of lambda and kernel size; each pair must leave its own 2 tuning error
		// rows, one per plant, and 2 * 4 predictions on day 0.003. Java prints these doubles as
		// written, e.g. 0.04 as "0.04", so the SQL literals match.
		for (double lambda : new double[] { 0.04, 0.08, 0.12 }) {
			for (double kernelSize : new double[] { 0.4, 0.5, 0.6 }) {
				String configuration = " WHERE lambda=" + lambda + " AND kernelsize=" + kernelSize + " AND day=0.003";
				assertEquals(2, count("error_nn_daily_plant_tuning" + configuration));
				assertEquals(2 * 4, count("predictions_nn" + configuration));
			}
		}
		// Tuning must end by logging its chosen configuration and writing a single total time row.
		assertTrue(log().contains("Best configuration:"));
		assertEquals(1, count("execution_time_total WHERE run=2"));
	}

	/**
	 * One plant with one hour a day: 130 days of 2014 in the test split of run 1 and 130 days of
	 * 2012 and 2013 in the full data, so that each draw copies one row.
	 */
	@Test
	public void generatedSplitsHold126TestDaysApartFromTheirDatasets() throws Exception {
		// Full hourly rows carry irradiamento 0.4 while test rows leave it unset, so irr_sensori =
		// 0.4 later marks a test row drawn from the earlier years. The full data holds 130 days in
		// each of two years, 260 rows.
		sql("INSERT INTO it_dataset_hourly_1 (idsito, day, data, anno, kwh) SELECT 0.1, d / 365.0,"
				+ " date '2013-01-01' + d + interval '12 hours', 2013, 0.5 FROM generate_series(1, 130) d;"
				+ "INSERT INTO it_test_hourly_1 (idsito, day, data, anno, kwh) SELECT 0.1, d / 365.0,"
				+ " date '2014-01-01' + d + interval '12 hours', 2014, 0.5 FROM generate_series(1, 130) d;"
				+ "INSERT INTO it_test_daily_1 (idsito, day, data, anno, kwh2) SELECT 0.1, d / 365.0,"
				+ " date '2014-01-01' + d, 2014, 0.5 FROM generate_series(1, 130) d;"
				+ "INSERT INTO it_dataset_hourly_full (idsito, day, data, anno, irradiamento, kwh) SELECT 0.1, d / 365.0,"
				+ " make_date(y, 1, 1) + d + interval '12 hours', y, 0.4, 0.5 FROM generate_series(1, 130) d, generate_series(2012, 2013) y;"
				+ "INSERT INTO it_dataset_daily_full (idsito, day, data, anno, kwh2) SELECT 0.1, d / 365.0,"
				+ " make_date(y, 1, 1) + d, y, 0.5 FROM generate_series(1, 130) d, generate_series(2012, 2013) y");
		// Called in the test's own process, not through run, and it fills splits 6 to 10.
		GenerateDatasets.execute();

		for (int s = 6; s <= 10; s++) {
			assertEquals(126, count("it_test_hourly_" + s));
			assertEquals(126, count("it_test_daily_" + s));
			// A split's test rows from before 2014 must be exactly those whose irr_sensori was
			// filled with 0.4.
			assertEquals(count("it_test_hourly_" + s + " WHERE anno<2014"), count("it_test_hourly_" + s + " WHERE irr_sensori=0.4"));
			// Each test row drawn from the 260 full rows is removed from that split's dataset,
			// e.g. 60 such rows leave 200.
			assertEquals(260 - count("it_test_hourly_" + s + " WHERE anno<2014"), count("it_dataset_hourly_" + s));
			// No timestamp may appear in both a test split and its dataset, hourly or daily.
			assertEquals(0, count("it_test_hourly_" + s + " t JOIN it_dataset_hourly_" + s + " d ON d.data=t.data"));
			assertEquals(0, count("it_test_daily_" + s + " t JOIN it_dataset_daily_" + s + " d ON d.data=t.data"));
			// Both daily irradiance columns must be filled on every test day.
			assertEquals(0, count("it_test_daily_" + s + " WHERE irr_pvgis_mod2 IS NULL OR irri_pvgis_mod20 IS NULL"));
		}
	}
}
