/*
 * Declares no methods; WeatherFetchTask implements it, so it serves only as a type.
 */
package com.elvator.weather;

public interface WeatherTaskListener {
}
