/*
 * Converts square meters and meters into other units by multiplying with a fixed factor. The class
 * keeps no state and checks no input, so negative values, zero and NaN pass straight through.
 */
package org.miravio.measureapp;

/**
 * Convert a given unit into other units
 */
public class UnitConverter {


    public double squareMetersToSquareFeet(double squareMeters) {
        return squareMeters * 10.763910417;
    }

    public double squareMetersToSquareKilometers(double squareMeters) {
        return squareMeters * .000001;
    }


    /**
     * This factor and the one in squareMetersToAcresApprox differ only in their last digits. For
     * 10000 square meters this gives 2.471054 acres and the approximate version gives 2.47105.
     */
    public double squareMetersToAcres(double squareMeters) {
        return squareMeters*.000247105400;
    }

    public double squareMetersToAcresApprox(double squareMeters) {
        return squareMeters*.000247105;
    }

    public double squareMetersToSquareMiles(double squareMeters) {
        return squareMeters*.0000003861021585;
    }

    public double squareMetersToSquareYards(double squareMeters) {
        return squareMeters*1.1959900463;
    }

    /**
     * One hectare is 10000 square meters, so 25000 square meters gives 2.5 hectares.
     */
    public double squareMetersToHectares(double squareMeters) {
        return squareMeters * .0001;
    }

    // Conversion methods for meters to other units
    public double metersToFeet(double meters) {
        return meters * 3.280839895;
    }

    public double metersToKilometers(double meters) {
        return meters * 0.001;
    }

    /**
     * For example, 1609 meters gives about 0.99978 miles.
     */
    public double metersToMiles(double meters) {
        return meters * 0.0006213689;
    }

    public double metersToYards(double meters) {
        return meters * 1.0936132983;
    }

}
