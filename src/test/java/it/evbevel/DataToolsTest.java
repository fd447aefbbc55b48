/*
 * Runs three data repair tools, FixKwhPrev, FixNull and IrrFix, each in its own JVM through
 * DbTest.run on the fresh test database. Each test seeds input rows by SQL, expects exit status 0,
 * then counts matching rows in the tables the tool writes or changes.
 */
package it.evbevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The previous-day, null and irradiance fixes. */
public class DataToolsTest extends DbTest {

	@Test
	public void previousDayValuesComeFromTheDayBefore() throws Exception {
		// The prev columns start at 0 or at marker values, and plant 2 has no row on the day
		// before.
		sql("INSERT INTO nrel_dataset_hourly (idplant, tstamp2, power, power_prev, power_previ) VALUES"
				+ " (1, '2014-01-01 10:00', 0.3, 0, 0.7), (1, '2014-01-02 10:00', 0.4, 0, 0.1), (2, '2014-01-02 10:00', 0.9, 0, 0);"
				+ "INSERT INTO it_dataset_hourly (idsito, data, kwh, kwh_prev, kwh_previ) VALUES"
				+ " (0.1, '2014-01-01 10:00', 0.3, 0, 0.7), (0.1, '2014-01-02 10:00', 0.4, 0, 0.1);"
				+ "INSERT INTO it_test_hourly SELECT * FROM it_dataset_hourly");
		assertEquals(0, run("it.evbevel.FixKwhPrev"));
		// The 2014-01-02 row of plant 1 takes power 0.3 and power_previ 0.7 from its 2014-01-01
		// row.
		assertEquals(1, count("nrel_dataset_hourly_fixed WHERE power=0.4 AND power_prev=0.3 AND power_previ=0.7"));
		// The first day and plant 2, lacking a previous-day row, leave no row in the fixed table.
		assertEquals(1, count("nrel_dataset_hourly_fixed"));
		for (String table : new String[] { "it_dataset_hourly_fixed", "it_test_hourly_fixed" }) {
			assertEquals(1, count(table + " WHERE kwh=0.4 AND kwh_prev=0.3 AND kwh_previ=0.7"));
			assertEquals(1, count(table));
		}
	}

	@Test
	public void nullsBecomeZero() throws Exception {
		sql("INSERT INTO nrel_dataset_hourly (idplant, power, data) VALUES (7, NULL, '2014-01-01 10:00');"
				+ "INSERT INTO nrel_dataset_daily (idplant, power2) VALUES (7, NULL);"
				+ "INSERT INTO it_test_hourly_3 (idsito, kwh) VALUES (0.7, NULL);"
				+ "INSERT INTO it_dataset_daily_5 (idsito, irradiamento20) VALUES (0.7, NULL)");
		assertEquals(0, run("it.evbevel.FixNull"));
		// lat was never inserted, so this also checks that columns left null elsewhere in the row
		// become 0.
		assertEquals(1, count("nrel_dataset_hourly WHERE idplant=7 AND power=0 AND lat=0"));
		assertEquals(1, count("nrel_dataset_daily WHERE idplant=7 AND power2=0"));
		assertEquals(1, count("it_test_hourly_3 WHERE idsito=0.7 AND kwh=0"));
		assertEquals(1, count("it_dataset_daily_5 WHERE idsito=0.7 AND irradiamento20=0"));
	}

	/** Plant 21 of 1..41 is idsito 0.5; 500 W/m2 of 0..1000 is 0.5. */
	@Test
	public void pvgisIrradianceReplacesThe2014ValuesOfItsMonthAndHour() throws Exception {
		sql("INSERT INTO min_max VALUES ('idsito', 1, 41), ('irradiamento', 0, 1000);"
				+ "INSERT INTO irradiance_hour VALUES (21, '2014-01-01 12:00:00', 500, 1), (21, '2014-01-01 13:00:00', 600, 2);"
				+ "INSERT INTO info_ambientali_orarie_normalizzate (idsito, irradiamento, data, anno) VALUES"
				+ " (0.5, 0.1, '2014-01-05 12:00', 2014), (0.5, 0.1, '2014-01-20 12:00', 2014), (0.5, 0.1, '2014-01-05 13:00', 2014),"
				+ " (0.5, 0.1, '2014-02-05 12:00', 2014), (0.5, 0.1, '2013-01-05 12:00', 2013)");
		assertEquals(0, run("it.evbevel.IrrFix"));
		// The 2013 row is left out, so only the four 2014 rows are copied.
		assertEquals(4, count("test_ora_pvgis"));
		// Both January 12:00 rows, on different days, take 500 W/m2 normalized to 0.5.
		assertEquals(2, count("test_ora_pvgis WHERE irradiamento=0.5 AND data::text LIKE '2014-01-% 12:%'"));
		// The February 12:00 row and the January 13:00 row keep 0.1.
		assertEquals(2, count("test_ora_pvgis WHERE irradiamento=0.1"));
	}
}
