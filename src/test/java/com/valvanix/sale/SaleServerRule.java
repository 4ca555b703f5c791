package com.valvanix.sale;

import java.io.IOException;

import stubs.SaleServer;

/** Starts the sales server stand-in once for the test JVM and points the app's sale.url at it. */
public class SaleServerRule {
	public static void start() throws IOException {
		if (System.getProperty("sale.url") == null) {
			int port = SaleServer.start(0, "stubs/sale-data.txt").getAddress().getPort();
			System.setProperty("sale.url", "http://127.0.0.1:" + port + "/Apply/");
		}
	}
}
