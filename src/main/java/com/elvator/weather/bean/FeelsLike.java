package com.elvator.weather.bean;

/**
 * Felt temperatures of one forecast day (Daily.feels_like); the app reads none of them.
 */
public class FeelsLike {
}
