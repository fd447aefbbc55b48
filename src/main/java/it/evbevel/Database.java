/*
 * Runs SQL against a PostgreSQL database, opening a new JDBC connection for every call and closing
 * it afterwards. The constructor writes the connection settings into static fields, so every
 * instance shares the settings of the last one built, and other classes read driver, url, user and
 * password directly. Each SQLException is printed and swallowed, so callers never see a failure.
 */
package it.evbevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Database {

	static String driver = "org.postgresql.Driver";
	static String hostname = "";
	static String port = "";
	static String database = "";
	static String user = "";
	static String password = "";
	static String url = "";
	
	
	public Database(String host, String p, String db, String u, String pwd) {
		hostname = host;
		port = p;
		database = db;
		user = u;
		password = pwd;
		
		url = "jdbc:postgresql://"+hostname+":"+port+"/"+database;
		
	}
	
	public void insertQuery(String q) {

		try (Connection con = DriverManager.getConnection(url,user,password)) {
			Statement st = con.createStatement();
			st.execute(q);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs q with its ? placeholders bound, in order, to values.
	 */
	public void insertQuery(String q, Object... values) {

		try (Connection con = DriverManager.getConnection(url,user,password)) {
			prepare(con, q, values).execute();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the statements in list order on one Statement; the first one that throws stops the
	 * rest.
	 */
	public void multipleInsertQuery(ArrayList<String> q) {

		try (Connection con = DriverManager.getConnection(url,user,password)) {
			Statement st = con.createStatement();
			
			for(String s: q){
				st.execute(s);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public ResultSet selectQuery(String q) {
		// Stays null and is returned as null when opening the connection or running the query
		// throws.
		ResultSet rs = null;
		try (Connection con = DriverManager.getConnection(url,user,password)) {
			Statement st = con.createStatement();
			rs = st.executeQuery(q);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	
	/**
	 * Runs query q with its ? placeholders bound, in order, to values; null as selectQuery(q).
	 */
	public ResultSet selectQuery(String q, Object... values) {
		ResultSet rs = null;
		try (Connection con = DriverManager.getConnection(url,user,password)) {
			rs = prepare(con, q, values).executeQuery();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	
	static PreparedStatement prepare(Connection con, String q, Object... values) throws SQLException {
		PreparedStatement st = con.prepareStatement(q);
		for (int i = 0; i < values.length; i++) st.setObject(i+1, values[i]);
		return st;
	}
}
