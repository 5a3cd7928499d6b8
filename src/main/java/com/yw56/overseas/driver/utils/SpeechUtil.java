/*
 * Builds a lookup table that maps each whole number from 1 to 150, keyed by its decimal string
 * without leading zeros, to one underscore-joined string holding the number's digits, its English
 * words and its Spanish words. The single static method fills a new HashMap on every call and
 * returns it, so separate calls share no state. Callers that look numbers up often can keep the
 * result rather than rebuild it. Keys outside that range, such as "0", "151" or "07", are absent,
 * and Map.get returns null for them.
 */
package com.yw56.overseas.driver.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields and only this static builder, so each call returns a map of its own.
 */
public class SpeechUtil {

    /**
     * Returns 150 entries, one per put below, and no key repeats, so no put overwrites another.
     * Every value has three fields in the fixed order digits, English, Spanish, and no field
     * contains an underscore, so splitting a value on "_" always gives exactly three parts: for
     * "21" the parts are "21", "twenty-one" and "veintiuno".
     */
    public static Map<String, String> initSpeechData() {
        // A plain HashMap does not iterate in numeric order. Sort the keys as numbers if the
        // entries are needed in sequence, since string order puts "10" before "2".
        Map<String, String> config = new HashMap<>();
        // The first field repeats the key, so a caller holding only the value can still recover
        // the number.
        config.put("1", "1_one_uno");
        config.put("2", "2_two_dos");
        config.put("3", "3_three_tres");
        config.put("4", "4_four_cuatro");
        config.put("5", "5_five_cinco");
        config.put("6", "6_six_seis");
        config.put("7", "7_seven_siete");
        config.put("8", "8_eight_ocho");
        config.put("9", "9_nine_nueve");

        //十几的
        config.put("10", "10_ten_diez");
        // From 11 to 19 both languages use single irregular words rather than a tens word plus a
        // units word, so these values cannot be assembled from the 1 to 9 entries.
        config.put("11", "11_eleven_once");
        config.put("12", "12_twelve_doce");
        config.put("13", "13_thirteen_trece");
        config.put("14", "14_fourteen_catorce");
        config.put("15", "15_fifteen_quince");
        config.put("16", "16_sixteen_dieciseis");
        config.put("17", "17_seventeen_diecisiete");
        config.put("18", "18_eighteen_dieciocho");
        config.put("19", "19_nineteen_diesinueve");

        // From 21 to 29 English joins tens and units with a hyphen while Spanish writes one fused
        // word, e.g. "veintitres" for 23.
        config.put("20", "20_twenty_veinte");
        config.put("21", "21_twenty-one_veintiuno");
        config.put("22", "22_twenty-two_veintidos");
        config.put("23", "23_twenty-three_veintitres");
        config.put("24", "24_twenty-four_veinticuatro");
        config.put("25", "25_twenty-five_veinticinco");
        config.put("26", "26_twenty-six_veintiseis");
        config.put("27", "27_twenty-seven_veintisiete");
        config.put("28", "28_twenty-eight_veintiocho");
        config.put("29", "29_twenty-nine_veintinueve");

        // Round tens have no units part in either language, so the English field has no hyphen and
        // the Spanish field has no " y ".
        config.put("30", "30_thirty_treinta");
        // From 31 upward Spanish uses three words joined by " y ", so the Spanish field can
        // contain spaces; code reading a value must split on "_" only, never on whitespace.
        config.put("31", "31_thirty-one_treinta y uno");
        config.put("32", "32_thirty-two_treinta y dos");
        config.put("33", "33_thirty-three_treinta y tres");
        config.put("34", "34_thirty-four_treinta y cuatro");
        config.put("35", "35_thirty-five_treinta y cinco");
        config.put("36", "36_thirty-six_treinta y seis");
        config.put("37", "37_thirty-seven_treinta y siete");
        config.put("38", "38_thirty-eight_treinta y ocho");
        config.put("39", "39_thirty-nine_treinta y nueve");

        // The decades from 40 to 90 repeat the 30s pattern: the tens word alone, then a hyphen in
        // English and " y " in Spanish for units 1 to 9.
        config.put("40", "40_forty_cuarenta");
        config.put("41", "41_forty-one_cuarenta y uno");
        config.put("42", "42_forty-two_cuarenta y dos");
        config.put("43", "43_forty-three_cuarenta y tres");
        config.put("44", "44_forty-four_cuarenta y cuatro");
        config.put("45", "45_forty-five_cuarenta y cinco");
        config.put("46", "46_forty-six_cuarenta y seis");
        config.put("47", "47_forty-seven_cuarenta y siete");
        config.put("48", "48_forty-eight_cuarenta y ocho");
        config.put("49", "49_forty-nine_cuarenta y nueve");

        config.put("50", "50_fifty_cincuenta");
        config.put("51", "51_fifty-one_cincuenta y uno");
        config.put("52", "52_fifty-two_cincuenta y dos");
        config.put("53", "53_fifty-three_cincuenta y tres");
        config.put("54", "54_fifty-four_cincuenta y cuatro");
        config.put("55", "55_fifty-five_cincuenta y cinco");
        config.put("56", "56_fifty-six_cincuenta y seis");
        config.put("57", "57_fifty-seven_cincuenta y siete");
        config.put("58", "58_fifty-eight_cincuenta y ocho");
        config.put("59", "59_fifty-nine_cincuenta y nueve");

        config.put("60", "60_sixty_sesenta");
        config.put("61", "61_sixty-one_sesenta y uno");
        config.put("62", "62_sixty-two_sesenta y dos");
        config.put("63", "63_sixty-three_sesenta y tres");
        config.put("64", "64_sixty-four_sesenta y cuatro");
        config.put("65", "65_sixty-five_sesenta y cinco");
        config.put("66", "66_sixty-six_sesenta y seis");
        config.put("67", "67_sixty-seven_sesenta y siete");
        config.put("68", "68_sixty-eight_sesenta y ocho");
        config.put("69", "69_sixty-nine_sesenta y nueve");

        config.put("70", "70_seventy_setenta");
        config.put("71", "71_seventy-one_setenta y uno");
        config.put("72", "72_seventy-two_setenta y dos");
        config.put("73", "73_seventy-three_setenta y tres");
        config.put("74", "74_seventy-four_setenta y cuatro");
        config.put("75", "75_seventy-five_setenta y cinco");
        config.put("76", "76_seventy-six_setenta y seis");
        config.put("77", "77_seventy-seven_setenta y siete");
        config.put("78", "78_seventy-eight_setenta y ocho");
        config.put("79", "79_seventy-nine_setenta y nueve");

        config.put("80", "80_eighty_ochenta");
        config.put("81", "81_eighty-one_ochenta y uno");
        config.put("82", "82_eighty-two_ochenta y dos");
        config.put("83", "83_eighty-three_ochenta y tres");
        config.put("84", "84_eighty-four_ochenta y cuatro");
        config.put("85", "85_eighty-five_ochenta y cinco");
        config.put("86", "86_eighty-six_ochenta y seis");
        config.put("87", "87_eighty-seven_ochenta y siete");
        config.put("88", "88_eighty-eight_ochenta y ocho");
        config.put("89", "89_eighty-nine_ochenta y nueve");

        config.put("90", "90_ninety_noventa");
        config.put("91", "91_ninety-one_noventa y uno");
        config.put("92", "92_ninety-two_noventa y dos");
        config.put("93", "93_ninety-three_noventa y tres");
        config.put("94", "94_ninety-four_noventa y cuatro");
        config.put("95", "95_ninety-five_noventa y cinco");
        config.put("96", "96_ninety-six_noventa y seis");
        config.put("97", "97_ninety-seven_noventa y siete");
        config.put("98", "98_ninety-eight_noventa y ocho");
        config.put("99", "99_ninety-nine_noventa y nueve");

        // Above 99, English uses "one hundred" plus the remainder with no "and". Spanish says
        // "cien" alone and prefixes "ciento" to a remainder, e.g. "105_one hundred five_ciento cinco".
        config.put("100", "100_one hundred_cien");
        config.put("101", "101_one hundred one_ciento uno");
        config.put("102", "102_one hundred two_ciento dos");
        config.put("103", "103_one hundred three_ciento tres");
        config.put("104", "104_one hundred four_ciento cuatro");
        config.put("105", "105_one hundred five_ciento cinco");
        config.put("106", "106_one hundred six_ciento seis");
        config.put("107", "107_one hundred seven_ciento siete");
        config.put("108", "108_one hundred eight_ciento ocho");
        config.put("109", "109_one hundred nine_ciento nueve");

        //十几的
        config.put("110", "110_one hundred ten_ciento diez");
        // From 111 to 119 the irregular teen words follow the hundred prefix unchanged, e.g. "one
        // hundred twelve" and "ciento doce".
        config.put("111", "111_one hundred eleven_ciento once");
        config.put("112", "112_one hundred twelve_ciento doce");
        config.put("113", "113_one hundred thirteen_ciento trece");
        config.put("114", "114_one hundred fourteen_ciento catorce");
        config.put("115", "115_one hundred fifteen_ciento quince");
        config.put("116", "116_one hundred sixteen_ciento dieciseis");
        config.put("117", "117_one hundred seventeen_ciento diecisiete");
        config.put("118", "118_one hundred eighteen_ciento dieciocho");
        config.put("119", "119_one hundred nineteen_ciento diesinueve");

        // From 120 on, the text after the hundred prefix matches the entry for the number minus
        // 100 word for word, so 123 ends in "twenty-three" and "veintitres".
        config.put("120", "120_one hundred twenty_ciento veinte");
        config.put("121", "121_one hundred twenty-one_ciento veintiuno");
        config.put("122", "122_one hundred twenty-two_ciento veintidos");
        config.put("123", "123_one hundred twenty-three_ciento veintitres");
        config.put("124", "124_one hundred twenty-four_ciento veinticuatro");
        config.put("125", "125_one hundred twenty-five_ciento veinticinco");
        config.put("126", "126_one hundred twenty-six_ciento veintiseis");
        config.put("127", "127_one hundred twenty-seven_ciento veintisiete");
        config.put("128", "128_one hundred twenty-eight_ciento veintiocho");
        config.put("129", "129_one hundred twenty-nine_ciento veintinueve");

        config.put("130", "130_one hundred thirty_ciento treinta");
        // From 131 on, the Spanish " y " stays inside the remainder, which gives four Spanish
        // words for 131: "ciento treinta y uno".
        config.put("131", "131_one hundred thirty-one_ciento treinta y uno");
        config.put("132", "132_one hundred thirty-two_ciento treinta y dos");
        config.put("133", "133_one hundred thirty-three_ciento treinta y tres");
        config.put("134", "134_one hundred thirty-four_ciento treinta y cuatro");
        config.put("135", "135_one hundred thirty-five_ciento treinta y cinco");
        config.put("136", "136_one hundred thirty-six_ciento treinta y seis");
        config.put("137", "137_one hundred thirty-seven_ciento treinta y siete");
        config.put("138", "138_one hundred thirty-eight_ciento treinta y ocho");
        config.put("139", "139_one hundred thirty-nine_ciento treinta y nueve");

        config.put("140", "140_one hundred forty_ciento cuarenta");
        config.put("141", "141_one hundred forty-one_ciento cuarenta y uno");
        config.put("142", "142_one hundred forty-two_ciento cuarenta y dos");
        config.put("143", "143_one hundred forty-three_ciento cuarenta y tres");
        config.put("144", "144_one hundred forty-four_ciento cuarenta y cuatro");
        config.put("145", "145_one hundred forty-five_ciento cuarenta y cinco");
        config.put("146", "146_one hundred forty-six_ciento cuarenta y seis");
        config.put("147", "147_one hundred forty-seven_ciento cuarenta y siete");
        config.put("148", "148_one hundred forty-eight_ciento cuarenta y ocho");
        config.put("149", "149_one hundred forty-nine_ciento cuarenta y nueve");
        // 150 is the last entry, so 151 and higher have no entry and a lookup returns null.
        config.put("150", "150_one hundred fifty_ciento cincuenta");

        return config;

    }
}
