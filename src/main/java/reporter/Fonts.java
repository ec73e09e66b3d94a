/*
 * Holds shared Verdana fonts for the PDF report as static constants that differ only in size and
 * weight. setColorFonts recolors the three status fonts in place, so it must run before they are
 * used for their colors to show.
 */
package reporter;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;

/**
 * Esta clase se encarga de almacenar los decoradores de las fuentes del pdf.
 */
public class Fonts {
    /**
     * Arguments are family, Identity-H encoding, embedding on, point size and style; sizes run
     * from 7 here to 10 for body text.
     */
    public static final Font fontHeaderFront = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 7, Font.BOLD);
    public static final Font font = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 10, Font.NORMAL);
    public static final Font fontBold = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 10, Font.BOLD);
    public static final Font fontSmall2 = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 8, Font.NORMAL);
    public static final Font fontSmall = FontFactory.getFont("Verdana",BaseFont.IDENTITY_H,true, 9, Font.NORMAL);
    public static final Font fontSmallBold = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 8, Font.BOLD);
    /**
     * These three status fonts are built identically; only setColorFonts tells them apart.
     */
    public static final Font fontPASSED = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 10, Font.BOLD);
    public static final Font fontFAILED = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 10, Font.BOLD);
    public static final Font fontWARNING = FontFactory.getFont("Verdana", BaseFont.IDENTITY_H,true, 10, Font.BOLD);

    /**
     * The fields are final references to mutable Font objects, so setColor changes the instances
     * every caller shares; repeated calls reapply the same colors.
     */
    public static void setColorFonts(){
        BaseColor MyColor = new BaseColor(0, 128, 0);
        fontPASSED.setColor(MyColor);
        fontFAILED.setColor(BaseColor.RED);
        MyColor = new BaseColor(255, 194, 45);
        fontWARNING.setColor(MyColor);
    }
}
