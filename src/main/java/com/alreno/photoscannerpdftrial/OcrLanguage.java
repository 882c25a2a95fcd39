/*
 * Fixed catalog of downloadable OCR languages, each constant carrying a display name, the archive
 * download address, the archive file name and a trained data file name. The archive file name is
 * always the last path segment of the download address. The trained data name is a short code plus
 * .traineddata, and that code also appears in the archive name. The display name matches the
 * constant's identifier in every entry. Constants are declared alphabetically, so values() and
 * ordinal() follow that order.
 */
package com.alreno.photoscannerpdftrial;

/**
 * The fields are package-private and not final, and each constant exists once, so an assignment
 * anywhere in this package changes the value for every user of that constant.
 */
public enum OcrLanguage {

    /**
     * Each entry gives, in constructor order, the display name, download address, archive file
     * name and trained data file name; the archive name here is exactly the text after the
     * address's final slash.
     */
    Afrikaans("Afrikaans", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.afr.tar.gz", "tesseract-ocr-3.02.afr.tar.gz", "afr.traineddata"),
    Albanian("Albanian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.sqi.tar.gz", "tesseract-ocr-3.02.sqi.tar.gz", "sqi.traineddata"),
    Arabic("Arabic", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ara.tar.gz", "tesseract-ocr-3.02.ara.tar.gz", "ara.traineddata"),
    Azerbaijani("Azerbaijani", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.aze.tar.gz", "tesseract-ocr-3.02.aze.tar.gz", "aze.traineddata"),
    Belarusian("Belarusian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.bel.tar.gz", "tesseract-ocr-3.02.bel.tar.gz", "bel.traineddata"),
    Bengali("Bengali", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ben.tar.gz", "tesseract-ocr-3.02.ben.tar.gz", "ben.traineddata"),
    Bulgarian("Bulgarian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.bul.tar.gz", "tesseract-ocr-3.02.bul.tar.gz", "bul.traineddata"),
    /**
     * The two Chinese entries keep the underscore in both identifier and display name, and their
     * codes carry a suffix after an underscore, unlike the plain three-letter codes of the other
     * entries.
     */
    Chinese_Simplified("Chinese_Simplified", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.chi_sim.tar.gz", "tesseract-ocr-3.02.chi_sim.tar.gz", "chi_sim.traineddata"),
    Chinese_Traditional("Chinese_Traditional", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.chi_tra.tar.gz", "tesseract-ocr-3.02.chi_tra.tar.gz", "chi_tra.traineddata"),
    Croatian("Croatian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.hrv.tar.gz", "tesseract-ocr-3.02.hrv.tar.gz", "hrv.traineddata"),
    Czech("Czech", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ces.tar.gz", "tesseract-ocr-3.02.ces.tar.gz", "ces.traineddata"),
    Danish("Danish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.dan.tar.gz", "tesseract-ocr-3.02.dan.tar.gz", "dan.traineddata"),
    Dutch("Dutch", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.nld.tar.gz", "tesseract-ocr-3.02.nld.tar.gz", "nld.traineddata"),
    /**
     * Inserting a constant before this or any other entry shifts the ordinal of each later one,
     * which affects any code that stores or indexes languages by position.
     */
    English("English", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.eng.tar.gz", "tesseract-ocr-3.02.eng.tar.gz", "eng.traineddata"),
    Estonian("Estonian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.est.tar.gz", "tesseract-ocr-3.02.est.tar.gz", "est.traineddata"),
    Finnish("Finnish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.fin.tar.gz", "tesseract-ocr-3.02.fin.tar.gz", "fin.traineddata"),
    French("French", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.fra.tar.gz", "tesseract-ocr-3.02.fra.tar.gz", "fra.traineddata"),
    German("German", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.deu.tar.gz", "tesseract-ocr-3.02.deu.tar.gz", "deu.traineddata"),
    Greek("Greek", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ell.tar.gz", "tesseract-ocr-3.02.ell.tar.gz", "ell.traineddata"),
    Hebrew("Hebrew", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.heb.tar.gz", "tesseract-ocr-3.02.heb.tar.gz", "heb.traineddata"),
    Hindi("Hindi", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.hin.tar.gz", "tesseract-ocr-3.02.hin.tar.gz", "hin.traineddata"),
    Hungarian("Hungarian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.hun.tar.gz", "tesseract-ocr-3.02.hun.tar.gz", "hun.traineddata"),
    Icelandic("Icelandic", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.isl.tar.gz", "tesseract-ocr-3.02.isl.tar.gz", "isl.traineddata"),
    Indonesian("Indonesian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ind.tar.gz", "tesseract-ocr-3.02.ind.tar.gz", "ind.traineddata"),
    Italian("Italian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ita.tar.gz", "tesseract-ocr-3.02.ita.tar.gz", "ita.traineddata"),
    Japanese("Japanese", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.jpn.tar.gz", "tesseract-ocr-3.02.jpn.tar.gz", "jpn.traineddata"),
    Korean("Korean", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.kor.tar.gz", "tesseract-ocr-3.02.kor.tar.gz", "kor.traineddata"),
    Latvian("Latvian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.lav.tar.gz", "tesseract-ocr-3.02.lav.tar.gz", "lav.traineddata"),
    Lithuanian("Lithuanian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.lit.tar.gz", "tesseract-ocr-3.02.lit.tar.gz", "lit.traineddata"),
    Macedonian("Macedonian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.mkd.tar.gz", "tesseract-ocr-3.02.mkd.tar.gz", "mkd.traineddata"),
    Malay("Malay", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.msa.tar.gz", "tesseract-ocr-3.02.msa.tar.gz", "msa.traineddata"),
    Norwegian("Norwegian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.nor.tar.gz", "tesseract-ocr-3.02.nor.tar.gz", "nor.traineddata"),
    Polish("Polish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.pol.tar.gz", "tesseract-ocr-3.02.pol.tar.gz", "pol.traineddata"),
    Portuguese("Portuguese", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.por.tar.gz", "tesseract-ocr-3.02.por.tar.gz", "por.traineddata"),
    Romanian("Romanian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ron.tar.gz", "tesseract-ocr-3.02.ron.tar.gz", "ron.traineddata"),
    Russian("Russian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.rus.tar.gz", "tesseract-ocr-3.02.rus.tar.gz", "rus.traineddata"),
    Serbian("Serbian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.srp.tar.gz", "tesseract-ocr-3.02.srp.tar.gz", "srp.traineddata"),
    Slovakian("Slovakian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.slk.tar.gz", "tesseract-ocr-3.02.slk.tar.gz", "slk.traineddata"),
    Slovenian("Slovenian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.slv.tar.gz", "tesseract-ocr-3.02.slv.tar.gz", "slv.traineddata"),
    Spanish("Spanish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.spa.tar.gz", "tesseract-ocr-3.02.spa.tar.gz", "spa.traineddata"),
    Swahili("Swahili", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.swa.tar.gz", "tesseract-ocr-3.02.swa.tar.gz", "swa.traineddata"),
    Swedish("Swedish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.swe.tar.gz", "tesseract-ocr-3.02.swe.tar.gz", "swe.traineddata"),
    Telugu("Telugu", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.tel.tar.gz", "tesseract-ocr-3.02.tel.tar.gz", "tel.traineddata"),
    Thai("Thai", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.tha.tar.gz", "tesseract-ocr-3.02.tha.tar.gz", "tha.traineddata"),
    Turkish("Turkish", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.tur.tar.gz", "tesseract-ocr-3.02.tur.tar.gz", "tur.traineddata"),
    Ukrainian("Ukrainian", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.ukr.tar.gz", "tesseract-ocr-3.02.ukr.tar.gz", "ukr.traineddata"),
    /**
     * The semicolon after this last constant ends the list; the members below apply to all 47
     * entries.
     */
    Vietnamese("Vietnamese", "https://tesseract-ocr.googlecode.com/files/tesseract-ocr-3.02.vie.tar.gz", "tesseract-ocr-3.02.vie.tar.gz", "vie.traineddata");

    /**
     * Enum constructors are implicitly private, so these four values are set only by the constant
     * declarations above.
     */
    OcrLanguage(String name, String downloadUrl, String archiveFileName, String trainedDataFileName) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.archiveFileName = archiveFileName;
        this.trainedDataFileName = trainedDataFileName;
    }

    /**
     * A separate field from the final method Enum.name(); renaming a constant's identifier changes
     * name() but not this value.
     */
    String name;
    /**
     * Full address of the compressed archive for this language.
     */
    String downloadUrl;
    /**
     * Bare archive file name, equal to the final segment of downloadUrl; for English the address
     * ends in this exact name.
     */
    String archiveFileName;
    /**
     * Private, unlike the other three fields, so code outside this enum cannot read it directly.
     */
    private String trainedDataFileName;
}
