package it.evbevel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;

/**
 * Base of the tests that use the database: each test class starts on a new database, named as in
 * the project's database.cfg with "_test" appended and holding schema.sql, and works in the
 * working directory that the build gives the tests, with its own database.cfg and out/ folder.
 */
public abstract class DbTest {

	static final Path BASE = Paths.get(System.getProperty("basedir", "."));
	static final File WORK = new File(System.getProperty("user.dir"));

	@BeforeClass
	public static void freshDatabase() throws Exception {
		List<String> cfg = new ArrayList<String>();
		String name = null;
		for (String line : Files.readAllLines(BASE.resolve("database.cfg"))) {
			if (line.startsWith("database=")) {
				name = line.substring(9) + "_test";
				line = "database=" + name;
			}
			cfg.add(line);
		}
		Files.write(WORK.toPath().resolve("database.cfg"), cfg);
		new File(WORK, "out").mkdirs();
		Main.loadDB(0);
		try (Connection c = DriverManager.getConnection(Database.url.replace("/" + name, "/postgres"), Database.user, Database.password)) {
			// the tests' own sessions are ended; an autovacuum worker, which FORCE may not end, DROP ends itself
			c.createStatement().execute("SELECT pg_terminate_backend(pid, 5000) FROM pg_stat_activity WHERE datname = '" + name
					+ "' AND usename = current_user AND pid <> pg_backend_pid()");
			c.createStatement().execute("DROP DATABASE IF EXISTS " + name);
			c.createStatement().execute("CREATE DATABASE " + name);
		}
		sql(new String(Files.readAllBytes(BASE.resolve("schema.sql")), StandardCharsets.UTF_8));
	}

	static void sql(String statements) throws SQLException {
		try (Connection c = DriverManager.getConnection(Database.url, Database.user, Database.password)) {
			c.createStatement().execute(statements);
		}
	}

	/** The first column of the first row of a query. */
	static double value(String query) throws SQLException {
		try (Connection c = DriverManager.getConnection(Database.url, Database.user, Database.password)) {
			ResultSet rs = c.createStatement().executeQuery(query);
			rs.next();
			return rs.getDouble(1);
		}
	}

	static int count(String from) throws SQLException {
		return (int) value("SELECT count(*) FROM " + from);
	}

	/** Runs a tool of the built program in its own JVM in the tests' working directory; returns the exit status. */
	static int run(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(List.of(args));
		log = new File(WORK, String.join("_", cmd.subList(3, cmd.size())) + ".log");
		Process process = new ProcessBuilder(cmd).directory(WORK).redirectErrorStream(true).redirectOutput(log).start();
		if (!process.waitFor(10, TimeUnit.MINUTES)) process.destroyForcibly();
		return process.waitFor();
	}

	static File log;

	/** What the last run printed. */
	static String log() throws Exception {
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}
}
