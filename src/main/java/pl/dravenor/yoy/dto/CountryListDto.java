/*
 * Wraps a list of country code strings.
 */
package pl.dravenor.yoy.dto;

import java.util.List;

public class CountryListDto {
    private List<String> countryCodes;

    public List<String> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(List<String> countryCodes) {
        this.countryCodes = countryCodes;
    }

    @Override
    public String toString() {
        // Prints the list, such as "[PL, DE]". It prints the fixed text "Empty DTO" only when the
        // list was never set; an empty list prints "[]".
        return countryCodes != null ? countryCodes.toString() : "Empty DTO";
    }
}
