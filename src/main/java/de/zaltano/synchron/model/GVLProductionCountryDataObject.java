/*
 * Holds one production country as a code and a name, reads it from JSON and writes it back with
 * org.json, and translates between country codes and German country names. Each constructor call,
 * including the one inside parseObjectFromJSON, replaces the two static lookup maps with freshly
 * filled ones, so every instance shares whichever tables were built last. The parse methods fill
 * instances field by field, getObjectAsJSON writes the same two keys back, and
 * getCodeForHttpGetParameters falls back to the name table when only a name is known. The lookups
 * are instance methods and the maps are only filled in the constructor, so a lookup called on an
 * instance built through that constructor finds both tables filled.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLProductionCountryDataObject {

    /**
     * Log tag passed along with every JSON parsing error that the two parse methods log.
     */
    private static final String TAG = "GVLProductionCountryDa.";

    /**
     * Upper-case code to German name, many-to-one: several countries have more than one code, for
     * example "DE", "D" and "BRD" all give "Deutschland". Static, so it is shared by every
     * instance and replaced by each construction.
     */
    private static Map<String, String> countryByCode;
    /**
     * German name to one code, the reverse direction of countryByCode; lookups are exact and
     * case-sensitive, since names are stored with their umlauts and mixed case.
     */
    private static Map<String, String> codeByCountry;

    /**
     * Rebuilds both static tables from scratch on each call, replacing the maps filled by any
     * earlier construction; countryCode and countryName start as null. Because parseObjectFromJSON
     * calls this constructor, parsing an array of n countries builds the tables n times.
     */
    public GVLProductionCountryDataObject() {
        countryByCode = new HashMap<String, String>();
        codeByCountry = new HashMap<String, String>();

        // Every key here is upper case, because getCountryNameForCode upper-cases its argument
        // before the lookup; a key added in lower case could never be found. Besides two-letter
        // codes the table holds one- and three-letter aliases such as "F", "I", "J", "CDN", "AUS"
        // and "USA" that lead to the same names as their two-letter codes.
        countryByCode.put("AF", "Afghanistan");
        countryByCode.put("AL", "Albanien");
        countryByCode.put("AS", "Amerikanisch Samoa");
        countryByCode.put("AD", "Andorra");
        countryByCode.put("AO", "Angola");
        countryByCode.put("AI", "Anguilla");
        countryByCode.put("AQ", "Antarktis");
        countryByCode.put("AG", "Antigua und Barbuda");
        countryByCode.put("AR", "Argentinien");
        countryByCode.put("AM", "Armenien");
        countryByCode.put("AW", "Aruba");
        countryByCode.put("AT", "Österreich");
        countryByCode.put("AU", "Australien");
        countryByCode.put("AUS", "Australien");
        countryByCode.put("AZ", "Aserbaidschan");
        countryByCode.put("BS", "Bahamas");
        countryByCode.put("BH", "Bahrain");
        countryByCode.put("BD", "Bangladesh");
        countryByCode.put("BB", "Barbados");
        countryByCode.put("BY", "Weißrussland");
        countryByCode.put("BE", "Belgien");
        countryByCode.put("BZ", "Belize");
        countryByCode.put("BJ", "Benin");
        countryByCode.put("BM", "Bermuda");
        countryByCode.put("BT", "Bhutan");
        countryByCode.put("BO", "Bolivien");
        countryByCode.put("BA", "Bosnien Herzegowina");
        countryByCode.put("BW", "Botswana");
        countryByCode.put("BV", "Bouvet Island");
        countryByCode.put("BR", "Brasilien");
        countryByCode.put("BN", "Brunei Darussalam");
        countryByCode.put("BG", "Bulgarien");
        countryByCode.put("BF", "Burkina Faso");
        countryByCode.put("BI", "Burundi");
        countryByCode.put("KH", "Kambodscha");
        countryByCode.put("CM", "Kamerun");
        countryByCode.put("CA", "Kanada");
        countryByCode.put("CDN", "Kanada");
        countryByCode.put("CV", "Kap Verde");
        countryByCode.put("KY", "Cayman Inseln");
        countryByCode.put("CF", "Zentralafrikanische Republik");
        countryByCode.put("TD", "Tschad");
        countryByCode.put("CL", "Chile");
        countryByCode.put("CN", "China");
        countryByCode.put("CO", "Kolumbien");
        countryByCode.put("KM", "Comoros");
        countryByCode.put("CG", "Kongo");
        countryByCode.put("CK", "Cook Inseln");
        countryByCode.put("CR", "Costa Rica");
        countryByCode.put("CI", "Elfenbeinküste");
        countryByCode.put("HR", "Kroatien");
        countryByCode.put("CU", "Kuba");
        countryByCode.put("CZ", "Tschechien");
        countryByCode.put("DK", "Dänemark");
        countryByCode.put("DJ", "Djibouti");
        countryByCode.put("DO", "Dominikanische Republik");
        countryByCode.put("TP", "Osttimor");
        countryByCode.put("EC", "Ecuador");
        countryByCode.put("EG", "Ägypten");
        countryByCode.put("SV", "El Salvador");
        countryByCode.put("GQ", "Äquatorial Guinea");
        countryByCode.put("ER", "Eritrea");
        countryByCode.put("EE", "Estland");
        countryByCode.put("ET", "Äthiopien");
        countryByCode.put("FK", "Falkland Inseln");
        countryByCode.put("FO", "Faroe Inseln");
        countryByCode.put("FJ", "Fiji");
        countryByCode.put("FI", "Finland");
        // "F" and "FR" both give "Frankreich"; only "FR" is stored in the reverse table.
        countryByCode.put("F", "Frankreich");
        countryByCode.put("FR", "Frankreich");
        countryByCode.put("GF", "Französisch Guiana");
        countryByCode.put("PF", "Französisch Polynesien");
        countryByCode.put("GA", "Gabon");
        countryByCode.put("GM", "Gambia");
        countryByCode.put("GE", "Georgien");
        countryByCode.put("DE", "Deutschland");
        countryByCode.put("D", "Deutschland");
        countryByCode.put("BRD", "Deutschland");
        countryByCode.put("GH", "Ghana");
        countryByCode.put("GI", "Gibraltar");
        countryByCode.put("GR", "Griechenland");
        countryByCode.put("GL", "Grönland");
        countryByCode.put("GD", "Grenada");
        countryByCode.put("GP", "Guadeloupe");
        countryByCode.put("GU", "Guam");
        countryByCode.put("GT", "Guatemala");
        countryByCode.put("GN", "Guinea");
        countryByCode.put("GY", "Guyana");
        countryByCode.put("HT", "Haiti");
        countryByCode.put("VA", "Vatikan");
        countryByCode.put("HN", "Honduras");
        countryByCode.put("HU", "Ungarn");
        countryByCode.put("IS", "Island");
        countryByCode.put("IN", "Indien");
        countryByCode.put("ID", "Indonesien");
        countryByCode.put("IR", "Iran");
        countryByCode.put("IQ", "Irak");
        countryByCode.put("IE", "Irland");
        countryByCode.put("IL", "Israel");
        countryByCode.put("IT", "Italien");
        countryByCode.put("I", "Italien");
        countryByCode.put("JM", "Jamaika");
        countryByCode.put("J", "Japan");
        countryByCode.put("JP", "Japan");
        countryByCode.put("JO", "Jordanien");
        countryByCode.put("KZ", "Kasachstan");
        countryByCode.put("KE", "Kenia");
        countryByCode.put("KI", "Kiribati");
        countryByCode.put("KW", "Kuwait");
        countryByCode.put("KG", "Kirgistan");
        countryByCode.put("LA", "Laos");
        countryByCode.put("LV", "Lettland");
        countryByCode.put("LB", "Libanon");
        countryByCode.put("LS", "Lesotho");
        countryByCode.put("LI", "Liechtenstein");
        countryByCode.put("LT", "Litauen");
        countryByCode.put("LU", "Luxemburg");
        countryByCode.put("MO", "Macau");
        countryByCode.put("MK", "Mazedonien");
        countryByCode.put("MG", "Madagaskar");
        countryByCode.put("MW", "Malawi");
        countryByCode.put("MY", "Malaysia");
        countryByCode.put("MV", "Malediven");
        countryByCode.put("ML", "Mali");
        countryByCode.put("MT", "Malta");
        countryByCode.put("MR", "Mauretanien");
        countryByCode.put("MU", "Mauritius");
        countryByCode.put("YT", "Mayotte");
        countryByCode.put("MX", "Mexiko");
        countryByCode.put("FM", "Mikronesien");
        countryByCode.put("MD", "Moldavien");
        countryByCode.put("MC", "Monaco");
        countryByCode.put("MN", "Mongolei");
        countryByCode.put("MS", "Montserrat");
        countryByCode.put("MA", "Marokko");
        countryByCode.put("MZ", "Mosambik");
        countryByCode.put("MM", "Myanmar");
        countryByCode.put("NA", "Namibia");
        countryByCode.put("NR", "Nauru");
        countryByCode.put("NP", "Nepal");
        countryByCode.put("NL", "Niederlande");
        countryByCode.put("NZ", "Neuseeland");
        countryByCode.put("NI", "Nicaragua");
        countryByCode.put("NE", "Niger");
        countryByCode.put("NG", "Nigeria");
        countryByCode.put("NU", "Niue");
        countryByCode.put("NF", "Norfolk Inseln");
        countryByCode.put("KP", "Nord Korea");
        countryByCode.put("NO", "Norwegen");
        countryByCode.put("OM", "Oman");
        countryByCode.put("PK", "Pakistan");
        countryByCode.put("PW", "Palau");
        countryByCode.put("PA", "Panama");
        countryByCode.put("PG", "Papua Neu Guinea");
        countryByCode.put("PY", "Paraguay");
        countryByCode.put("PE", "Peru");
        countryByCode.put("PH", "Philippinen");
        countryByCode.put("PL", "Polen");
        countryByCode.put("PT", "Portugal");
        countryByCode.put("PR", "Puerto Rico");
        countryByCode.put("RO", "Rumänien");
        countryByCode.put("RU", "Russland");
        countryByCode.put("RW", "Ruanda");
        countryByCode.put("WS", "Samoa");
        countryByCode.put("SM", "San Marino");
        countryByCode.put("SA", "Saudi-Arabien");
        countryByCode.put("SN", "Senegal");
        countryByCode.put("SC", "Seychellen");
        countryByCode.put("SL", "Sierra Leone");
        countryByCode.put("SG", "Singapur");
        countryByCode.put("SK", "Slovakei");
        countryByCode.put("SB", "Solomon Inseln");
        countryByCode.put("SO", "Somalia");
        countryByCode.put("ZA", "Südafrika");
        countryByCode.put("KR", "Südkorea");
        countryByCode.put("ES", "Spanien");
        countryByCode.put("LK", "Sri Lanka");
        countryByCode.put("SD", "Sudan");
        countryByCode.put("SR", "Suriname");
        countryByCode.put("SZ", "Swasiland");
        countryByCode.put("SE", "Schweden");
        countryByCode.put("CH", "Schweiz");
        countryByCode.put("SY", "Syrien");
        countryByCode.put("TW", "Taiwan");
        countryByCode.put("TJ", "Tadschikistan");
        countryByCode.put("TZ", "Tansania");
        countryByCode.put("TH", "Thailand");
        countryByCode.put("TG", "Togo");
        countryByCode.put("TO", "Tonga");
        countryByCode.put("TT", "Trinidad und Tobago");
        countryByCode.put("TN", "Tunesien");
        countryByCode.put("TR", "Türkei");
        countryByCode.put("TM", "Turkmenistan");
        countryByCode.put("TV", "Tuvalu");
        countryByCode.put("UG", "Uganda");
        countryByCode.put("UA", "Ukraine");
        countryByCode.put("AE", "Vereinigte Arabische Emirate");
        countryByCode.put("GB", "Vereinigtes Königreich");
        countryByCode.put("US", "USA");
        countryByCode.put("USA", "USA");
        countryByCode.put("UY", "Uruguay");
        countryByCode.put("UZ", "Usbekistan");
        countryByCode.put("VU", "Vanuatu");
        countryByCode.put("VE", "Venezuela");
        countryByCode.put("VN", "Vietnam");
        countryByCode.put("VG", "Virgin Islands");
        countryByCode.put("EH", "Westsahara");
        countryByCode.put("YE", "Jemen");
        countryByCode.put("YU", "Jugoslavien");
        countryByCode.put("ZR", "Zaire");
        countryByCode.put("ZM", "Sambia");
        countryByCode.put("ZW", "Simbabwe");

        // Reverse table, names to codes. Aliases that appear only in countryByCode, such as "D",
        // "BRD", "F", "I", "J" and "USA", are never returned from here, so "Deutschland" gives
        // "DE" and "Japan" gives "JP".
        codeByCountry.put("Afghanistan", "AF");
        codeByCountry.put("Albanien", "AL");
        codeByCountry.put("Amerikanisch Samoa", "AS");
        codeByCountry.put("Andorra", "AD");
        codeByCountry.put("Angola", "AO");
        codeByCountry.put("Anguilla", "AI");
        codeByCountry.put("Antarktis", "AQ");
        codeByCountry.put("Antigua und Barbuda", "AG");
        codeByCountry.put("Argentinien", "AR");
        codeByCountry.put("Armenien", "AM");
        codeByCountry.put("Aruba", "AW");
        codeByCountry.put("Österreich", "AT");
        codeByCountry.put("Australien", "AU");
        // A second put for the same name replaces the "AU" value put just above, so "Australien"
        // maps to "AUS".
        codeByCountry.put("Australien", "AUS");
        codeByCountry.put("Aserbaidschan", "AZ");
        codeByCountry.put("Bahamas", "BS");
        codeByCountry.put("Bahrain", "BH");
        codeByCountry.put("Bangladesh", "BD");
        codeByCountry.put("Barbados", "BB");
        codeByCountry.put("Weißrussland", "BY");
        codeByCountry.put("Belgien", "BE");
        codeByCountry.put("Belize", "BZ");
        codeByCountry.put("Benin", "BJ");
        codeByCountry.put("Bermuda", "BM");
        codeByCountry.put("Bhutan", "BT");
        codeByCountry.put("Bolivien", "BO");
        codeByCountry.put("Bosnien Herzegowina", "BA");
        codeByCountry.put("Botswana", "BW");
        codeByCountry.put("Bouvet Island", "BV");
        codeByCountry.put("Brasilien", "BR");
        codeByCountry.put("Brunei Darussalam", "BN");
        codeByCountry.put("Bulgarien", "BG");
        codeByCountry.put("Burkina Faso", "BF");
        codeByCountry.put("Burundi", "BI");
        codeByCountry.put("Kambodscha", "KH");
        codeByCountry.put("Kamerun", "CM");
        codeByCountry.put("Kanada", "CA");
        // Likewise replaces "CA", leaving "CDN" as the code returned for "Kanada".
        codeByCountry.put("Kanada", "CDN");
        codeByCountry.put("Kap Verde", "CV");
        codeByCountry.put("Cayman Inseln", "KY");
        codeByCountry.put("Zentralafrikanische Republik", "CF");
        codeByCountry.put("Tschad", "TD");
        codeByCountry.put("Chile", "CL");
        codeByCountry.put("China", "CN");
        codeByCountry.put("Kolumbien", "CO");
        codeByCountry.put("Comoros", "KM");
        codeByCountry.put("Kongo", "CG");
        codeByCountry.put("Cook Inseln", "CK");
        codeByCountry.put("Costa Rica", "CR");
        codeByCountry.put("Elfenbeinküste", "CI");
        codeByCountry.put("Kroatien", "HR");
        codeByCountry.put("Kuba", "CU");
        codeByCountry.put("Tschechien", "CZ");
        codeByCountry.put("Dänemark", "DK");
        codeByCountry.put("Djibouti", "DJ");
        codeByCountry.put("Dominikanische Republik", "DO");
        codeByCountry.put("Osttimor", "TP");
        codeByCountry.put("Ecuador", "EC");
        codeByCountry.put("Ägypten", "EG");
        codeByCountry.put("El Salvador", "SV");
        codeByCountry.put("Äquatorial Guinea", "GQ");
        codeByCountry.put("Eritrea", "ER");
        codeByCountry.put("Estland", "EE");
        codeByCountry.put("Äthiopien", "ET");
        codeByCountry.put("Falkland Inseln", "FK");
        codeByCountry.put("Faroe Inseln", "FO");
        codeByCountry.put("Fiji", "FJ");
        codeByCountry.put("Finland", "FI");
        codeByCountry.put("Frankreich", "FR");
        codeByCountry.put("Französisch Guiana", "GF");
        codeByCountry.put("Französisch Polynesien", "PF");
        codeByCountry.put("Gabon", "GA");
        codeByCountry.put("Gambia", "GM");
        codeByCountry.put("Georgien", "GE");
        codeByCountry.put("Deutschland", "DE");
        codeByCountry.put("Ghana", "GH");
        codeByCountry.put("Gibraltar", "GI");
        codeByCountry.put("Griechenland", "GR");
        codeByCountry.put("Grönland", "GL");
        codeByCountry.put("Grenada", "GD");
        codeByCountry.put("Guadeloupe", "GP");
        codeByCountry.put("Guam", "GU");
        codeByCountry.put("Guatemala", "GT");
        codeByCountry.put("Guinea", "GN");
        codeByCountry.put("Guyana", "GY");
        codeByCountry.put("Haiti", "HT");
        codeByCountry.put("Vatikan", "VA");
        codeByCountry.put("Honduras", "HN");
        codeByCountry.put("Ungarn", "HU");
        codeByCountry.put("Island", "IS");
        codeByCountry.put("Indien", "IN");
        codeByCountry.put("Indonesien", "ID");
        codeByCountry.put("Iran", "IR");
        codeByCountry.put("Irak", "IQ");
        codeByCountry.put("Irland", "IE");
        codeByCountry.put("Israel", "IL");
        codeByCountry.put("Italien", "IT");
        codeByCountry.put("Jamaika", "JM");
        codeByCountry.put("Japan", "JP");
        codeByCountry.put("Jordanien", "JO");
        codeByCountry.put("Kasachstan", "KZ");
        codeByCountry.put("Kenia", "KE");
        codeByCountry.put("Kiribati", "KI");
        codeByCountry.put("Kuwait", "KW");
        codeByCountry.put("Kirgistan", "KG");
        codeByCountry.put("Laos", "LA");
        codeByCountry.put("Lettland", "LV");
        codeByCountry.put("Libanon", "LB");
        codeByCountry.put("Lesotho", "LS");
        codeByCountry.put("Liechtenstein", "LI");
        codeByCountry.put("Litauen", "LT");
        codeByCountry.put("Luxemburg", "LU");
        codeByCountry.put("Macau", "MO");
        codeByCountry.put("Mazedonien", "MK");
        codeByCountry.put("Madagaskar", "MG");
        codeByCountry.put("Malawi", "MW");
        codeByCountry.put("Malaysia", "MY");
        codeByCountry.put("Malediven", "MV");
        codeByCountry.put("Mali", "ML");
        codeByCountry.put("Malta", "MT");
        codeByCountry.put("Mauretanien", "MR");
        codeByCountry.put("Mauritius", "MU");
        codeByCountry.put("Mayotte", "YT");
        codeByCountry.put("Mexiko", "MX");
        codeByCountry.put("Mikronesien", "FM");
        codeByCountry.put("Moldavien", "MD");
        codeByCountry.put("Monaco", "MC");
        codeByCountry.put("Mongolei", "MN");
        codeByCountry.put("Montserrat", "MS");
        codeByCountry.put("Marokko", "MA");
        codeByCountry.put("Mosambik", "MZ");
        codeByCountry.put("Myanmar", "MM");
        codeByCountry.put("Namibia", "NA");
        codeByCountry.put("Nauru", "NR");
        codeByCountry.put("Nepal", "NP");
        codeByCountry.put("Niederlande", "NL");
        codeByCountry.put("Neuseeland", "NZ");
        codeByCountry.put("Nicaragua", "NI");
        codeByCountry.put("Niger", "NE");
        codeByCountry.put("Nigeria", "NG");
        codeByCountry.put("Niue", "NU");
        codeByCountry.put("Norfolk Inseln", "NF");
        codeByCountry.put("Nord Korea", "KP");
        codeByCountry.put("Norwegen", "NO");
        codeByCountry.put("Oman", "OM");
        codeByCountry.put("Pakistan", "PK");
        codeByCountry.put("Palau", "PW");
        codeByCountry.put("Panama", "PA");
        codeByCountry.put("Papua Neu Guinea", "PG");
        codeByCountry.put("Paraguay", "PY");
        codeByCountry.put("Peru", "PE");
        codeByCountry.put("Philippinen", "PH");
        codeByCountry.put("Polen", "PL");
        codeByCountry.put("Portugal", "PT");
        codeByCountry.put("Puerto Rico", "PR");
        codeByCountry.put("Rumänien", "RO");
        codeByCountry.put("Russland", "RU");
        codeByCountry.put("Ruanda", "RW");
        codeByCountry.put("Samoa", "WS");
        codeByCountry.put("San Marino", "SM");
        codeByCountry.put("Saudi-Arabien", "SA");
        codeByCountry.put("Senegal", "SN");
        codeByCountry.put("Seychellen", "SC");
        codeByCountry.put("Sierra Leone", "SL");
        codeByCountry.put("Singapur", "SG");
        codeByCountry.put("Slovakei", "SK");
        codeByCountry.put("Solomon Inseln", "SB");
        codeByCountry.put("Somalia", "SO");
        codeByCountry.put("Südafrika", "ZA");
        codeByCountry.put("Südkorea", "KR");
        codeByCountry.put("Spanien", "ES");
        codeByCountry.put("Sri Lanka", "LK");
        codeByCountry.put("Sudan", "SD");
        codeByCountry.put("Suriname", "SR");
        codeByCountry.put("Swasiland", "SZ");
        codeByCountry.put("Schweden", "SE");
        codeByCountry.put("Schweiz", "CH");
        codeByCountry.put("Syrien", "SY");
        codeByCountry.put("Taiwan", "TW");
        codeByCountry.put("Tadschikistan", "TJ");
        codeByCountry.put("Tansania", "TZ");
        codeByCountry.put("Thailand", "TH");
        codeByCountry.put("Togo", "TG");
        codeByCountry.put("Tonga", "TO");
        codeByCountry.put("Trinidad und Tobago", "TT");
        codeByCountry.put("Tunesien", "TN");
        codeByCountry.put("Türkei", "TR");
        codeByCountry.put("Turkmenistan", "TM");
        codeByCountry.put("Tuvalu", "TV");
        codeByCountry.put("Uganda", "UG");
        codeByCountry.put("Ukraine", "UA");
        codeByCountry.put("Vereinigte Arabische Emirate", "AE");
        codeByCountry.put("Vereinigtes Königreich", "GB");
        // Only "US" is stored for "USA", so a name lookup never returns the "USA" alias that
        // countryByCode accepts.
        codeByCountry.put("USA", "US");
        codeByCountry.put("Uruguay", "UY");
        codeByCountry.put("Usbekistan", "UZ");
        codeByCountry.put("Vanuatu", "VU");
        codeByCountry.put("Venezuela", "VE");
        codeByCountry.put("Vietnam", "VN");
        codeByCountry.put("Virgin Islands", "VG");
        codeByCountry.put("Westsahara", "EH");
        codeByCountry.put("Jemen", "YE");
        codeByCountry.put("Jugoslavien", "YU");
        codeByCountry.put("Zaire", "ZR");
        codeByCountry.put("Sambia", "ZM");
        codeByCountry.put("Simbabwe", "ZW");


    }

    /**
     * The key matches the one read in parseObjectFromJSON and written in getObjectAsJSON; the
     * value is kept as received, without upper-casing or checking it against the table.
     */
    @SerializedName("country_code")
    public String countryCode;

    /**
     * A name only finds a code in codeByCountry if it is spelled exactly as stored there, umlauts
     * and case included.
     */
    @SerializedName("country_name")
    public String countryName;

    /**
     * Returns a new instance for every call, never null; for a null or empty JSON object both
     * fields stay null. A JSONException is logged, not rethrown, so the caller still gets an
     * instance whose fields show how far reading got.
     */
    public static GVLProductionCountryDataObject parseObjectFromJSON(JSONObject jsonObject) {
        GVLProductionCountryDataObject productCountry = new GVLProductionCountryDataObject();

        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                // getString throws when the key is missing, ending the try block here, so a
                // missing "country_code" leaves both fields null, while a missing "country_name"
                // leaves the code set and the name null.
                productCountry.countryCode = jsonObject.getString("country_code");
                productCountry.countryName = jsonObject.getString("country_name");
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), TAG);
            }
        }

        // Also returned after a failed read, so a caller can only tell a failure from the null
        // fields.
        return productCountry;
    }

    /**
     * jsonArray must be non-null, since its length is read directly. Each element is handled on
     * its own and the input order is kept: an element that is not a JSON object throws in
     * getJSONObject, is logged and left out, so the list can be shorter than the array, while an
     * empty object still adds an instance with null fields. For
     * [{"country_code":"DE","country_name":"Deutschland"}, 5] the result holds one instance.
     */
    public static ArrayList<GVLProductionCountryDataObject> parseObjectsArrayFromJSON(JSONArray jsonArray) {
        // Starts empty, so an empty array gives an empty list rather than null.
        ArrayList<GVLProductionCountryDataObject> productsArray = new ArrayList<GVLProductionCountryDataObject>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // parseObjectFromJSON catches its own exceptions, so only the getJSONObject call
                // above can reach the catch below.
                productsArray.add(GVLProductionCountryDataObject.parseObjectFromJSON(jsonObject));
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing jsons: "), TAG);
            }
        }
        return productsArray;
    }

    /**
     * Returns the stored code when it is non-empty, otherwise the code looked up from the name,
     * otherwise "". A null countryCode or countryName counts as empty. For example, code "" with
     * name "Kanada" gives "CDN", and
     * code "de" gives "de" unchanged, whatever the name.
     */
    public String getCodeForHttpGetParameters() {
        // When both fields are null or empty this branch is skipped and the else gives "", and
        // getCountryCodeForName never returns null, so the method never returns null.
        if ((countryCode == null || countryCode.equals("")) && countryName != null && !countryName.equals(""))
            // only the name is set, so map it to its code
            return getCountryCodeForName(countryName);
        else
            return countryCode != null && !countryCode.equals("") ? countryCode : "";
    }

    /**
     * Exact, case-sensitive lookup in codeByCountry; an unknown name gives "" rather than null,
     * and so does a null name, because HashMap accepts a null key and finds no entry for it.
     * Example: "Deutschland" gives "DE", while "deutschland" gives "".
     */
    public String getCountryCodeForName(String name) {
        // names are stored in their original spelling, not upper case
        String result = codeByCountry.get(name);
        if (result == null)
            return "";
        else
            return result;
    }

    /**
     * Upper-cases the code first, so "de", "De" and "DE" all give "Deutschland" and "cdn" gives
     * "Kanada"; an unknown code gives "". The code must not be null, since toUpperCase is called
     * on it.
     */
    public String getCountryNameForCode(String code) {
        String result = countryByCode.get(code.toUpperCase());
        if (result == null)
            return "";
        else
            return result;
    }

    /**
     * Writes the two fields under the same keys parseObjectFromJSON reads, so an instance with
     * both fields set parses back to the same pair. A null field is left out rather than written
     * as JSON null, because org.json's put removes the key for a null value; an instance with both
     * fields null gives {}.
     */
    public JSONObject getObjectAsJSON() {

        JSONObject object = new JSONObject();

        try {
            object.put("country_code", countryCode);
            object.put("country_name", countryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;

    }

}
