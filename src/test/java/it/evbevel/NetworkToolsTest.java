/*
 * Starts Irradiance, PreProcessingNREL, PreProcessingInverter and TestBagging through run on
 * seeded tables and checks what each writes. That covers irradiance predictions and their RMSE per
 * plant and day, great-circle distances between plants, corrected and normalised inverter
 * readings, and the bagged ensemble's training rows. The expected numbers follow from the inserted
 * rows, e.g. 18 plants by 2 days by 4 hours give 144 predictions.
 */
package it.evbevel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

/** The irradiance network, the preprocessing tools and the bagged ensemble. */
public class NetworkToolsTest extends DbTest {

	/**
	 * 18 plants, hours 2 to 5 of two days in 2013 (training) and 2014 (test), started without an
	 * out/ folder and with the global comparison of an earlier run.
	 */
	@Test
	public void irradianceNetworkPredictsEveryTestRowAndComparesWithPvgis() throws Exception {
		// Deletes out/ and its contents; reverse order puts children before their folders, since
		// File.delete leaves a non-empty folder in place. The run must then succeed without that
		// folder.
		try (Stream<Path> out = Files.walk(WORK.toPath().resolve("out"))) {
			out.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		// test_ora_pvgis copies the 2014 rows unchanged and the modified table adds 0.1 to each
		// irradiance, so the expected RMSEs are 0 and 0.1. The global table is created beforehand
		// with 0.5 in each column.
		sql("INSERT INTO min_max VALUES ('irradiamento', 0, 1000);"
				+ "INSERT INTO info_ambientali_orarie_normalizzate SELECT p / 18.0, 0.4, 0.5, d / 365.0, h / 24.0, 0.3, 0.5, 0.2,"
				+ " 0.6, 0.1, 0.3, 0.5, 0.2, 0.3 + h / 20.0, 0.5, make_date(y, 1, 1) + d + h * interval '1 hour', y"
				+ " FROM generate_series(1, 18) p, generate_series(1, 2) d, generate_series(2, 5) h, generate_series(2013, 2014) y;"
				+ "CREATE TABLE test_ora_pvgis AS SELECT * FROM info_ambientali_orarie_normalizzate WHERE anno=2014;"
				+ "INSERT INTO test_ora_pvgis_modificato SELECT * FROM test_ora_pvgis;"
				+ "UPDATE test_ora_pvgis_modificato SET irradiamento = irradiamento + 0.1;"
				+ "CREATE TABLE rmse_irradiance_global AS SELECT 0.5 AS rmse_pvgis, 0.5 AS rmse_pvgis_mod, 0.5 AS rmse_nn");
		assertEquals(0, run("it.evbevel.Irradiance"));

		assertEquals(18 * 2 * 4, count("irradiance_nn"));
		assertEquals(18 * 2, count("rmse_nn_irradiance"));
		// Each plant and day RMSE must equal, within 1e-9, the value recomputed from the
		// predictions joined to the sensor rows.
		assertEquals(0, count("rmse_nn_irradiance r WHERE abs(r.rmse - (SELECT sqrt(avg((n.irradiancen - s.irradiamento)^2))"
				+ " FROM irradiance_nn n JOIN irradiance_sensors s ON s.idsito=n.idplantn AND s.data=n.data"
				+ " WHERE n.idplant=r.plant AND s.day=r.day)) > 1e-9"));
		// All 36 plant days must show 0 against the unchanged copy.
		assertEquals(18 * 2, count("rmse_irradiance_comparison WHERE rmse_pvgis=0"));
		assertEquals(1, count("rmse_irradiance_global"));
		// The earlier 0.5 row must be replaced by one row whose modified RMSE is the 0.1 shift.
		assertEquals(0.1, value("SELECT rmse_pvgis_mod FROM rmse_irradiance_global"), 1e-9);
	}

	@Test
	public void plantDistancesAreGreatCircleKilometres() throws Exception {
		// Two plants on the same meridian, one degree of latitude apart.
		sql("INSERT INTO plant2 VALUES (1, 45, 10), (2, 46, 10)");
		assertEquals(0, run("it.evbevel.PreProcessingNREL"));
		// One degree on a sphere of radius 6371 km is 6371 * pi / 180 = 111.19493 km, kept to
		// three decimals.
		assertEquals(111.195, value("SELECT distance FROM distance_plant WHERE plant1=2 AND plant2=1"), 1e-9);
		// 48 * 47 = 2256 rows, each ordered pair of distinct plants.
		assertEquals(48 * 47, count("distance_plant"));
	}

	/**
	 * One plant at 12:00 on every day of January 2013: 400 on the first day, 100 and 110 on the
	 * others, so the outlier becomes their mean, 105.
	 */
	@Test
	public void inverterOutliersAreReplacedAndValuesNormalised() throws Exception {
		// d = 1 gives 400 on the first day of January; after that even days give 110 and odd days
		// 100.
		sql("INSERT INTO plant VALUES (1, 'p1', 1);"
				+ "INSERT INTO min_max VALUES ('idsito', 0, 10), ('ora', 0, 24);"
				+ "INSERT INTO info_inverter SELECT 1, timestamp '2012-12-31 12:00' + d * interval '1 day',"
				+ " date '2012-12-31' + d, 12, CASE WHEN d=1 THEN 400 WHEN d % 2 = 0 THEN 110 ELSE 100 END, 5, 200, 1"
				+ " FROM generate_series(1, 31) d");
		assertEquals(0, run("it.evbevel.PreProcessingInverter"));

		// The outlier becomes 105, the mean of the 100 and 110 readings.
		assertEquals(105, value("SELECT power_inv FROM info_inverter_corrette WHERE data='2013-01-01 12:00'"), 0);
		// The raw table keeps its 400.
		assertEquals(400, value("SELECT power_inv FROM info_inverter WHERE data='2013-01-01 12:00'"), 0);
		assertEquals(143, value("SELECT max FROM min_max WHERE attributo='power_inv'"), 0);
		assertEquals(15, count("info_inverter_normalizzate WHERE power_inv=0.233"));
		assertEquals(1, count("info_inverter_normalizzate WHERE power_inv=0.116"));
		// Against the inserted ranges, idsito 1 of 0..10 becomes 0.1 and hour 12 of 0..24 becomes
		// 0.5.
		assertEquals(31, count("info_inverter_normalizzate WHERE ora=0.5 AND idsito=0.1"));
		// Current, voltage and count hold one value on every day, and each must come out as 0.
		assertEquals(31, count("info_inverter_normalizzate WHERE current_inv=0 AND voltage_inv=0 AND nro_inv=0"));

		// again on the layout that the program's loader gives info_inverter, with day and hour only in data
		sql("ALTER TABLE info_inverter DROP COLUMN tempo, DROP COLUMN ora");
		assertEquals(0, run("it.evbevel.PreProcessingInverter"));
		assertEquals(105, value("SELECT power_inv FROM info_inverter_corrette WHERE data='2013-01-01 12:00'"), 0);
		// The second run must leave one min_max row for nro_inv, not add a second.
		assertEquals(1, count("min_max WHERE attributo='nro_inv'"));
	}

	@Test
	public void baggedEnsembleTrainsOnTheReducedDataset() throws Exception {
		// 20 hourly rows of one plant, with kwh rising by 0.01 an hour.
		sql("INSERT INTO it_dataset_reduced (idsito, idbrand, idmodel, lat, lon, ageinmonths, day, ora, temperatura_ambiente,"
				+ " irradiamento, altitude, azimuth, pressure, windspeed, humidity, icon, dewpoint, windbearing, cloudcover, kwh, data)"
				+ " SELECT 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.1, h / 24.0, 0.3, 0.5, 0.4, 0.5, 0.2,"
				+ " 0.6, 0.1, 0.3, 0.5, 0.2, 0.4, 0.4 + h / 100.0, timestamp '2014-01-01' + h * interval '1 hour'"
				+ " FROM generate_series(1, 20) h");
		assertEquals(0, run("it.evbevel.TestBagging"));
		// Every inserted row must reach the training table.
		assertEquals(20, count("training_hourly_nn"));
	}
}
