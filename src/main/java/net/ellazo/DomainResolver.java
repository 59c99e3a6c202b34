/*
 * Chooses the API host for a country code and builds it from brand, vendor, tld and optional
 * region parts. resolveDomain returns the ChinaDomain host when the flag or RegionInfo asks for
 * it, an empty string for the two excluded codes, the GlobalDomain host for codes in
 * domesticCountries, and an empty string for anything else.
 */
package net.ellazo;

import java.util.ArrayList;

import calrevia.RegionInfo;

public abstract class DomainResolver {

    public static String indiaCode = "IN";
    public static String russiaCode = "RU";
    /**
     * Filled by the static block below. ArrayList.contains compares with equals, so lookups here
     * are case-sensitive, unlike the equalsIgnoreCase checks on indiaCode and russiaCode.
     */
    public static ArrayList  domesticCountries;

    public static  String resolveDomain(String countryCode, boolean isOversea) {
        // The oversea flag or a domestic region takes priority over the country code and always
        // gives the ChinaDomain host.
        // RegionInfo.isOverseas() is true on a phone whose ro.vivo.product.overseas is not "yes".
        if (isOversea || RegionInfo.getInstance().isOverseas()) {
            return new ChinaDomain().getHost();
        }

        // equalsIgnoreCase(null) is false, so a null code passes these checks, misses the list and
        // ends as the empty string.
        if (indiaCode.equalsIgnoreCase(countryCode) || russiaCode.equalsIgnoreCase(countryCode)) {
            return "";
        }

        // Only an exact-case match counts: "SG" picks GlobalDomain, while "sg" falls through to
        // the empty string.
        if (domesticCountries.contains(countryCode)) {
            return new GlobalDomain().getHost();
        }

        return "";
    }

    /**
     * Subclasses supply brand, vendor and region; getHost joins the parts with dots and leaves the
     * region out when it is null.
     */
    public abstract static class DomainBuilder {
        public abstract String getBrand();

        public abstract String getVendor();

        /**
         * Neither ChinaDomain nor GlobalDomain overrides this tld.
         */
        public String getTld() {
            return "example";
        }

        public abstract String getRegion();

        public String getHost() {
            String region = getRegion();
            String brand = getBrand();
            String vendor = getVendor();
            String tld = getTld();

            // Example: ChinaDomain yields "cn-accel.api.example.example", and GlobalDomain, whose
            // region is null, yields "global-accel.api.example".
            if (region != null) {
                return brand + "." + vendor + "." + tld + "." + region;
            } else {
                return brand + "." + vendor + "." + tld;
            }
        }
    }

    public static class ChinaDomain extends DomainBuilder {
        @Override
        public String getBrand() {
            return "cn-accel";
        }

        @Override
        public String getVendor() {
            return "api";
        }

        @Override
        public String getRegion() {
            return "example";
        }
    }

    public static class GlobalDomain extends DomainBuilder {
        @Override
        public String getBrand() {
            return "global-accel";
        }

        @Override
        public String getVendor() {
            return "api";
        }

        @Override
        public String getRegion() {
            return null;
        }
    }

    static {
        // Runs during class initialisation, before resolveDomain can read the list. The field is
        // public and mutable, so codes added elsewhere affect later calls.
        domesticCountries = new ArrayList();
        domesticCountries.add("SG");
        domesticCountries.add("NP");
        domesticCountries.add("BD");
        domesticCountries.add("LK");
        domesticCountries.add("TW");
        domesticCountries.add("MO");
        domesticCountries.add("HK");
        domesticCountries.add("PK");
        domesticCountries.add("LA");
        domesticCountries.add("KH");
        domesticCountries.add("VN");
        domesticCountries.add("PH");
        domesticCountries.add("ID");
        domesticCountries.add("MY");
        domesticCountries.add("TH");
        domesticCountries.add("MM");
        domesticCountries.add("NZ");
        domesticCountries.add("SA");
        domesticCountries.add("AE");
        domesticCountries.add("EG");
        domesticCountries.add("DZ");
        domesticCountries.add("KE");
        domesticCountries.add("TZ");
        domesticCountries.add("UG");
        domesticCountries.add("RW");
        domesticCountries.add("BI");
        domesticCountries.add("UZ");
        domesticCountries.add("TJ");
        domesticCountries.add("TM");
        domesticCountries.add("UA");
        domesticCountries.add("QA");
        domesticCountries.add("KW");
        domesticCountries.add("OM");
        domesticCountries.add("YE");
        domesticCountries.add("BH");
        domesticCountries.add("ZA");
        domesticCountries.add("NG");
        domesticCountries.add("LB");
        domesticCountries.add("JO");
        domesticCountries.add("GH");
        domesticCountries.add("CI");
        domesticCountries.add("MDE");
        domesticCountries.add("AFR");
        domesticCountries.add("BY");
        domesticCountries.add("IQ");
        domesticCountries.add("AO");
        domesticCountries.add("BT");
        domesticCountries.add("TN");
        domesticCountries.add("PG");
        domesticCountries.add("CSA");
        domesticCountries.add("PSA");
    }
}
