/*
 * Starts Main through run, which yields its exit status, and checks the status, the logged text
 * and the rows Main writes. Each experiment test seeds hourly rows with sql, runs Main with
 * dataset, run and init options, and compares counts in the result tables with the plants, hours
 * and days inserted. The port test rewrites database.cfg and reloads Main.db, so it restores the
 * file and reconnects in a finally block before later tests use that connection.
 */
package it.evbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The program's usage and its two PV experiments, started as Main is started. */
public class MainTest extends DbTest {

	@Test
	public void usageEndsWithStatusOne() throws Exception {
		// With no arguments the run ends with status 1, and the logged usage must list the three
		// dataset choices.
		assertEquals(1, run("it.evbevel.Main"));
		assertTrue(log().contains("-dataset  : [1: PV Italy | 2: PV NREL | 3: Wind NREL]"));
		// "-h" gives the same status, checked here through the kernel size line of the usage.
		assertEquals(1, run("it.evbevel.Main", "-h"));
		assertTrue(log().contains("-kernelsize: size of the kernel"));
	}

	/** The port line of database.cfg is the port connected to: nothing listens on a port just freed. */
	@Test
	public void connectionUsesTheConfiguredPort() throws Exception {
		Path cfg = WORK.toPath().resolve("database.cfg");
		List<String> lines = Files.readAllLines(cfg);
		int port;
		// Port 0 lets the OS pick a free port; closing the socket at once leaves a port that
		// nothing listens on.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		try {
			// Only the line starting with "port=" is replaced, so every other setting stays as it
			// was.
			Files.write(cfg, lines.stream().map(l -> l.startsWith("port=") ? "port=" + port : l).collect(Collectors.toList()));
			Main.loadDB(0);
			// With nothing listening the query yields null; a result here would mean the
			// configured port was not the one used.
			assertNull(Main.db.selectQuery("SELECT 1"));
		} finally {
			// Writing back the saved lines and reloading puts the working connection back, or
			// every later test would reach the dead port.
			Files.write(cfg, lines);
			Main.loadDB(0);
		}
	}

	/** 48 NREL plants, 4 hours on the days 0, 0.003 and 0.005 (the first test day of run 100). */
	@Test
	public void nrelExperimentWritesErrorsPredictionsAndTimes() throws Exception {
		// idplant is stored as p / 48.0, which is why the rmse check divides e.plant by 48.0.
		// Power rises with hour and plant, and 48 plants by 4 hours by 3 days make 576 rows.
		sql("INSERT INTO plants_nrel SELECT g, 39 + g * 0.05, -105 + g * 0.07 FROM generate_series(1, 48) g;"
				+ "INSERT INTO nrel_dataset_hourly (idplant, lat, lon, day, ora, temperature, altitude, azimuth, pressure,"
				+ " windspeed, humidity, icon, dewpoint, windbearing, cloudcover, power, data, anno)"
				+ " SELECT p / 48.0, 0.5, 0.5, d.day, h / 24.0, 0.3 + p / 200.0, h / 10.0, 0.4, 0.5, 0.2, 0.6, 0.1, 0.3, 0.5, 0.2,"
				+ " 0.1 + h / 10.0 + p / 500.0, timestamp '2014-01-01' + d.n * interval '1 day' + h * interval '1 hour', 2014"
				+ " FROM generate_series(1, 48) p, generate_series(2, 5) h,"
				+ " unnest(ARRAY[0, 0.003, 0.005]) WITH ORDINALITY AS d(day, n)");
		assertEquals(0, run("it.evbevel.Main", "-dataset", "2", "-run", "100", "-init", "1"));

		// Settings 1 and 100 must each leave one MSE row per plant on day 0.005 and one prediction
		// per plant and hour, 48 and 192 rows.
		for (int setting : new int[] { 1, 100 }) {
			assertEquals(48, count("error_nn_daily_plant WHERE setting=" + setting + " AND day=0.005 AND criteria='MSE'"));
			assertEquals(48 * 4, count("predictions_nn WHERE setting=" + setting + " AND day=0.005 AND run=100"));
		}
		// Every prediction must meet an input row by plant, day and hour, with ora * 24 rounded
		// (0.0833 * 24 gives 2), and carry that row's power as measured.
		assertEquals(count("predictions_nn"), count("predictions_nn p JOIN nrel_dataset_hourly n ON n.idplant=p.idplant"
				+ " AND n.day=p.day AND round(n.ora * 24)=p.hour AND n.power=p.measured"));
		// Each stored rmse must lie within 0.0011 of the root mean square error recomputed from
		// that setting's and plant's predictions.
		assertEquals(0, count("error_nn_daily_plant e WHERE abs(rmse - (SELECT sqrt(avg((prediction - measured)^2))"
				+ " FROM predictions_nn p WHERE p.setting=e.setting AND p.idplant=e.plant / 48.0)) > 0.0011"));
		assertEquals(2 * 10, count("execution_time WHERE dataset=2 AND run=100"));
		assertEquals(1, count("execution_time_total WHERE dataset=2 AND run=100 AND criteria='1'"));
	}

	/** Three Italian plants, two dataset days and two test days of run 1. */
	@Test
	public void italianExperimentWritesErrorsPredictionsAndTimes() throws Exception {
		// Shared column list and SELECT, ending in a comma so each insert adds its own day series:
		// days 0 and 1 for the dataset table, 2 and 3 for the test table.
		String columns = "(idsito, idbrand, idmodel, lat, lon, ageinmonths, day, ora, temperatura_ambiente, irradiamento,"
				+ " irr_pvgis_mod, irr_sensori, altitude, azimuth, pressure, windspeed, humidity, icon, dewpoint, windbearing,"
				+ " cloudcover, kwh, data, anno) SELECT p * 0.05, 0.2, 0.3, 0.4, 0.5, 0.6, d / 365.0, h / 24.0, 0.3,"
				+ " h / 20.0, h / 21.0, h / 19.0, h / 10.0, 0.4, 0.5, 0.2, 0.6, 0.1, 0.3, 0.5, 0.2, 0.1 + h / 12.0 + p / 50.0,"
				+ " date '2014-01-01' + d + h * interval '1 hour', 2014 FROM generate_series(1, 3) p, generate_series(2, 5) h,";
		sql("INSERT INTO it_dataset_hourly_1 " + columns + " generate_series(0, 1) d;"
				+ "INSERT INTO it_test_hourly_1 " + columns + " generate_series(2, 3) d");
		assertEquals(0, run("it.evbevel.Main", "-dataset", "1", "-run", "1", "-init", "1"));

		for (int setting : new int[] { 1, 100 }) {
			// 3 plants by 2 test days give 6 error rows per setting, and with 4 hours 24
			// predictions.
			assertEquals(3 * 2, count("error_nn_daily_plant WHERE setting=" + setting + " AND irr='irr_pvgis_mod'"));
			assertEquals(3 * 2 * 4, count("predictions_nn WHERE setting=" + setting + " AND run=1"));
		}
		// Predictions are matched against the test table, so each must come from a test day with
		// its kwh as measured.
		assertEquals(count("predictions_nn"), count("predictions_nn p JOIN it_test_hourly_1 t ON t.idsito=p.idplant"
				+ " AND t.day=p.day AND round(t.ora * 24)=p.hour AND t.kwh=p.measured"));
		assertEquals(2 * 2, count("execution_time WHERE dataset=1 AND run=1"));
		assertEquals(1, count("execution_time_total WHERE dataset=1 AND run=1"));
	}
}
