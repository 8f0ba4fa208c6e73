/*
 * Provides the single shared SLF4J logger named "midador" that the other classes log through.
 */
package com.midador.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper {
	public static final Logger LOGGER = LoggerFactory.getLogger("midador");
}
