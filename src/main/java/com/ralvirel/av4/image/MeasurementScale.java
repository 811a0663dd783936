package com.ralvirel.av4.image;

import java.io.Serializable;

/**
 * Holds a known measurement scale: a name, the measured and known distances,
 * an aspect ratio and the unit of length.
 * 
 *
 */
public class MeasurementScale implements Serializable {

	// Member variables
	private String name = "";
	private double measured = 0.0;
	private double known = 0.0;
	private double aspectRatio = 1.0;
	private String unit_of_length = "cm";
	private int digits;

	/**
	 * Default Constructor
	 */
	public MeasurementScale() {
		init();
	}


	/**
	 * Constructor with name supplied
	 * 
	 *
	 */
	public MeasurementScale(String n) {
		init();
		name = n;
	}


	/**
	 * Constructor with all input values supplied
	 * 
	 * @param n
	 * @param m
	 * @param d
	 * @param kd
	 * @param ar
	 * @param uol
	 */
	public MeasurementScale(String n, double m, int d, double kd, double ar, String uol) {
		init();

		// Inputs
		name = n;
		measured = m;
		digits = d;
		known = kd;
		aspectRatio = ar;
		unit_of_length = uol;
	}


	public void init() {
	}

	/**
	 * Set function for all fields
	 * 
	 * @param n
	 * @param m
	 * @param d
	 * @param kd
	 * @param ar
	 * @param uol
	 */
	public void setAll(String n, double m, int d, double kd, double ar, String uol) {

		// Inputs
		name = n;
		measured = m;
		digits = d;
		known = kd;
		aspectRatio = ar;
		unit_of_length = uol;
	}

	// Gets/Sets
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getMeasured() {
		return measured;
	}

	public void setMeasured(double measured, int digits) {
		this.measured = measured;
		this.digits = digits;
	}

	public double getKnown() {
		return known;
	}

	public void setKnown(double known) {
		this.known = known;
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public String getUnit_of_length() {
		return unit_of_length;
	}

	public void setUnit_of_length(String unit_of_length) {
		this.unit_of_length = unit_of_length;
	}
	
	public static void main(String[] args) {
	}
}
