package it.evbevel;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Algorithm-4 hourly runs, which hand training and testing to clus.jar (the stand-in in stubs/clus). */
public class ClusTest extends DbTest {

	@Before
	public void clusJarInTheWorkingDirectory() throws Exception {
		Files.copy(BASE.resolve("clus.jar"), WORK.toPath().resolve("clus.jar"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(WORK.toPath().resolve("training.test.pred.arff"));
	}

	/**
	 * 48 NREL plants, hours 2 to 20 of the days 0, 0.003 and 0.005, hourly and in the daily layout;
	 * run 6 tests 0.003 and 0.005.
	 */
	@BeforeClass
	public static void nrelData() throws Exception {
		String hours = "", values = "";
		for (int h = 2; h <= 20; h++) {
			hours += ", altitude" + h + ", power" + h;
			values += ", " + h / 10.0 + ", " + h / 20.0;
		}
		sql("INSERT INTO nrel_dataset_hourly (idplant, day, ora, data, altitude, temperature, power)"
				+ " SELECT p, d.day, h / 24.0, timestamp '2014-01-01' + d.n * interval '1 day' + h * interval '1 hour',"
				+ " h / 10.0, 0.3, h / 20.0 FROM generate_series(1, 48) p, generate_series(2, 20) h,"
				+ " unnest(ARRAY[0, 0.003, 0.005]) WITH ORDINALITY AS d(day, n);"
				+ "INSERT INTO nrel_dataset_daily (idplant, day, data" + hours + ") SELECT p, d.day, date '2014-01-01' + d.n::int"
				+ values + " FROM generate_series(1, 48) p, unnest(ARRAY[0, 0.003, 0.005]) WITH ORDINALITY AS d(day, n)");
		TrainSettingsNREL.algorithm = 4;
		TrainSettingsNREL.run = 6;
		TrainSettingsNREL.daysToTest = new ArrayList<Double>(List.of(0.003, 0.005));
		TrainSettingsNREL.idplants();
	}

	@Test
	public void nrelHourlyRunStoresTreePredictions() throws Exception {
		TrainSettingsNREL.hourly(new ArrayList<String>(Arrays.asList("idplant", "temperature", "altitude", "azimuth",
				"pressure", "windspeed", "humidity", "icon", "dewpoint", "windbearing", "cloudcover")), 1, 1, 0);

		assertEquals(48 * 19 * 2, count("predictions_clus WHERE setting=1 AND run=6"));
		assertEquals(count("predictions_clus WHERE setting=1"), count("predictions_clus p JOIN nrel_dataset_hourly n ON n.idplant=p.idsito"
				+ " AND n.day=CASE p.data::date WHEN '2006-01-02' THEN 0.003 ELSE 0.005 END"
				+ " AND round(n.ora * 24)=extract(hour FROM p.data) AND n.power=p.measured WHERE p.setting=1"));
		assertEquals(48 * 2, count("error_clus WHERE setting=1 AND run=6 AND rmsep < 0.05"));
		// trained for the second test day on the days 0 and 0.003
		assertEquals(48 * 19 * 2, Files.readAllLines(WORK.toPath().resolve("training.arff")).stream().filter(l -> l.contains(",")).count());
	}

	/** The daily table carries day, but not ora, after the features: the targets are power2 to power20. */
	@Test
	public void nrelDailyRunTargetsThePowerOfEachHour() throws Exception {
		ArrayList<String> fields = new ArrayList<String>(List.of("idplant"));
		for (int h = 2; h <= 20; h++) fields.add("altitude" + h);
		TrainSettingsNREL.daily(fields, 10, 0);

		assertEquals(48 * 19 * 2, count("predictions_clus WHERE setting=10 AND run=6"));
		assertEquals(48 * 19 * 2, count("predictions_clus p JOIN nrel_dataset_daily n ON n.idplant=p.idsito"
				+ " AND n.day=CASE p.data::date WHEN '2006-01-02' THEN 0.003 ELSE 0.005 END"
				+ " AND (to_jsonb(n) ->> ('power' || extract(hour FROM p.data)::int))::float8=p.measured WHERE setting=10"));
	}

	/**
	 * 17 Italian plants, hours 2 to 20: dataset day 2014-01-01, test days 2014-01-02 and 2014-01-03,
	 * whose temperatures are 0, 0.1 and 0.2.
	 */
	@Test
	public void italianHourlyRunStoresTreePredictions() throws Exception {
		String row = "(idsito, day, ora, data, anno, irradiamento, irr_sensori, irr_pvgis_mod, altitude, temperatura_ambiente, kwh)"
				+ " SELECT p / 20.0, d / 365.0, h / 24.0, date '2014-01-01' + d + h * interval '1 hour', 2014, h / 20.0,"
				+ " h / 20.0, h / 21.0, h / 10.0, d / 10.0, h / 20.0 FROM generate_series(1, 17) p, generate_series(2, 20) h, ";
		sql("INSERT INTO it_dataset_hourly_1 " + row + "generate_series(0, 0) d;"
				+ "INSERT INTO it_test_hourly_1 " + row + "generate_series(1, 2) d");
		TrainSettingsNew.algorithm = 4;
		TrainSettingsNew.run = 1;
		ArrayList<String> fields = new ArrayList<String>(Arrays.asList("idsito", "idbrand", "idmodel", "temperatura_ambiente",
				"irradiamento", "altitude", "azimuth", "pressure", "windspeed", "humidity", "icon", "dewpoint", "windbearing",
				"cloudcover"));
		TrainSettingsNew.hourly(fields, 1, 1, 0);

		assertEquals(17 * 19 * 2, count("predictions_clus WHERE setting=1 AND run=1"));
		assertEquals(count("predictions_clus WHERE setting=1"), count("predictions_clus p JOIN it_test_hourly_1 t ON t.idsito=p.idsito"
				+ " AND t.data=p.data AND t.kwh=p.measured"));
		assertEquals(17 * 2, count("error_clus WHERE setting=1 AND run=1 AND rmsep < 0.05"));
		// Trained on the dataset day and, for the second test day, the first one, never on the day tested.
		assertEquals(Map.of("0", 17L * 19, "0.1", 17L * 19), Files.readAllLines(WORK.toPath().resolve("training.arff")).stream()
				.filter(l -> l.contains(",")).collect(Collectors.groupingBy(l -> l.split(",")[3], Collectors.counting())));

		// Cyclic: for the second test day, the rows of the first, one day earlier, are 1 - 1/183 away.
		fields.addAll(List.of("day", "dist"));
		TrainSettingsNew.hourly(fields, 120, 1, 1);
		assertEquals(17 * 19, Files.readAllLines(WORK.toPath().resolve("training.arff")).stream().map(l -> l.split(","))
				.filter(v -> v.length > 15 && v[3].equals("0.1") && Math.abs(Double.parseDouble(v[15]) - (1 - 1 / 183.0)) < 1e-9).count());
	}
}
