/*
 * Builds one PDF report per test run, kept in static state so only one report can be open at a
 * time. createPDF opens a temporary file under tmp with a random name, and the add methods then
 * append two-column step tables, starting a new page when little vertical space is left. A fatal
 * step closes the report and fails the TestNG test. closePDF writes the title page last, closes
 * the document, then copies it to "<test name> - Passed|Failed.pdf" with that title page moved to
 * the front. createPDF must run first because it sets document and writePDF.
 */
package reporter;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.openqa.selenium.WebElement;
import org.testng.Assert;

import reporter.services.Utils;

import utils.FeatureControlled;
import utils.ReadProperties;

public class PdfReports {
    public static String MYCELULA = "";
    /**
     * Chooses the title page layout, and decides whether a fatal step sets
     * FeatureControlled.pdfCerrado; only "web_bdd" and "mobile_bdd" do so, and any other value,
     * including the empty default, takes the else branches.
     */
    public static String TYPE_SUITE = "";
    public static Boolean DATA_VIRTUALIZADA = false;
    public static Boolean SMOKETEST = false;
    private static Document document;
    private static Date startDate;
    public static boolean estadoFinalPrueba = false;
    private static String testName;
    /**
     * Holds the 15-character name of the temporary file, set in createPDF and read back in
     * closePDF.
     */
    private static String randomName;
    /**
     * Holds the writer for the current document; the add methods use its vertical position to
     * decide when to start a new page.
     */
    private static PdfWriter writePDF;
    /**
     * Is the only input to the Passed/Failed outcome; only the two text-validation methods set it,
     * on a mismatch, and createPDF resets it.
     */
    public static boolean cambioEstado = false;
    private static String duracionTest;

    public static void setStartDate(Date startDate) {
        PdfReports.startDate = startDate;
    }

    /**
     * Stores whole seconds since horaInicial; integer division happens before Math.round, so 2999
     * ms gives "2", not "3".
     */
    public static void setDuracionTest(Date horaInicial) {
        Date ahora = new Date();
        long milliseconds = ahora.getTime() - horaInicial.getTime();
        duracionTest = String.valueOf(Math.round(milliseconds / 1000));
    }

    /**
     * Builds the final file name from the test name captured in closePDF, e.g. "Login -
     * Failed.pdf" once cambioEstado is true.
     */
    public static String getFullTestName() {
        return testName + " - " + getFinalStatusTest() + ".pdf";
    }

    public static String getFinalStatusTest() {

        return !cambioEstado ? "Passed" : "Failed";
    }

    public static Date getStartDate() {
        return startDate;
    }

    public static String getDuracionTest() {
        return duracionTest;
    }

    /**
     * Método para verificar el estado del pdf y cerrarlo en caso de que esté abierto
     */
    public static void checkPDF() {
        // A document already closed by closePDF reports isOpen false, so calling this twice closes
        // only once.
        if(document.isOpen()){
            PdfReports.closePDF();
        }
    }


    /**
     * Este método crea el documento PDF temporal con un nombre aleatorio
     * y configura los colores para cada texto.
     */
    public static void createPDF() {
        System.out.println("[PdfReport] createPDF");
        // Replaces any previous document; all state below is reset so a new test starts as Passed.
        document = new Document();
        startDate = new Date();
        setStartDate(startDate);
        Fonts.setColorFonts();
        estadoFinalPrueba = false;
        cambioEstado = false;
        // Clearing this lets finishPDF close the new report even if the previous test had marked
        // its report closed.
        FeatureControlled.pdfCerrado=false;
        try {
            randomName = Utils.randomAlphaNumeric(15);
            // Writes into a relative tmp directory; if it cannot be opened, the test fails here
            // rather than on a later add.
            writePDF = PdfWriter.getInstance(document, new FileOutputStream(new File("tmp/" + randomName)));
            document.open();
        } catch (FileNotFoundException | DocumentException e) {
            e.printStackTrace();
            Assert.fail("Se genero DocumentException.");

        }
    }

    /**
     * Este método cierra el pdf, y lo prepara para la finalización
     */
    public static void closePDF() {
        System.out.println("[PdfReport] closePDF");
        // The name is read at close time, so it reflects the test that is current when the report
        // ends.
        testName = Utils.getTestName();
        // Adds the title page as the last page; the reorder below relies on that position.
        createTitlePage();
        document.close();

        try {
            // Duration runs from createPDF to this point, after the title page has already been
            // written.
            setDuracionTest(startDate);
            String fileTmp = "";
            String os = System.getProperty("os.name").toLowerCase();
            // Uses "/" on macOS and Linux and the platform file separator elsewhere; both point to
            // the same tmp directory createPDF wrote to.
            if(os.contains("mac") || os.contains("linux") ){
                fileTmp= "tmp" + "/";
            }else{
                fileTmp= "tmp" + System.getProperty("file.separator");
            }

            PdfReader reader = new PdfReader(fileTmp + randomName);
            // n includes the title page; for example n = 4 gives the selection "4, 1-3", so the
            // page order becomes 4, 1, 2, 3.
            int n = reader.getNumberOfPages();

            // La portada se genera al final; se mueve al inicio del documento
            reader.selectPages(String.format("%d, 1-%d", n, n - 1));

            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fileTmp + getFullTestName()));

            // Closing the stamper writes the reordered copy under the final name; the randomly
            // named temporary file is left in tmp.
            stamper.close();

            // Pauses three seconds before returning; errors in this block are only printed and do
            // not fail the test.
            Thread.sleep(3000);
        } catch (DocumentException | InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Este método se encarga de crear la primera página del Pdf que incluye la imagen principal, los datos de Aplicación
     * los datos de prueba, la URL, y la descripcion de git clone
     */
    public static void createTitlePage() {
        System.out.println("[PdfReport] createTitlePage");
        try {
            // Forces the title content onto its own page so that page can be moved to the front as
            // a whole.
            document.newPage();
            Paragraph espacio = new Paragraph();
            espacio.add("\n\n");

            Properties properties = ReadProperties.readFromConfig("img/LogoFID.properties");
            System.setProperty("jagacy.properties.dir", "src/test/resources");

            // The logo is read as Base64 text from the "data" key of the properties file and
            // decoded into image bytes.
            byte[] decoded = Base64.decode(properties.getProperty("data"));
            Image LogoFID = Image.getInstance(decoded);

            LogoFID.setAlignment(Image.ALIGN_CENTER);
            LogoFID.scaleAbsolute(280f, 150f);

            document.add(Utils.setCabecera());
            document.add(espacio);
            document.add(LogoFID);
            document.add(espacio);

            // "mobile_bdd" shows only spacing, "mobile" shows the test name, "web_bdd" shows
            // execution details, and any other value shows both the name and the details.
            if (TYPE_SUITE.equals("mobile_bdd")) {
                document.add(espacio);
            } else if (TYPE_SUITE.equals("mobile")) {
                document.add(Utils.setTestName());
                document.add(espacio);
                document.add(Chunk.NEWLINE);
            } else if (TYPE_SUITE.equals("web_bdd")) {
                document.add(espacio);
                document.add(Utils.setDetalleEjecucionWeb());
            } else {
                document.add(Utils.setTestName());
                document.add(espacio);
                document.add(Utils.setDetalleEjecucionWeb());
            }

            document.add(espacio);

            document.add(Utils.setDetalleTiempo(startDate));
            document.add(Chunk.NEWLINE);

            // The second block shows the scenario name for BDD suites, with the URL added for
            // "web_bdd"; every non-BDD suite, including "mobile", gets only the URL.
            if (TYPE_SUITE.equals("web_bdd")) {
                document.add(Utils.setScenarioName());
                document.add(Utils.getURL());
            } else if (TYPE_SUITE.equals("mobile_bdd")) {
                document.add(Utils.setScenarioName());
            } else {
                document.add(Utils.getURL());
            }

            document.add(espacio);
            document.add(espacio);

            document.add(Utils.setTablaGit());
        } catch (BadElementException e) {
            System.out.println("Image BadElementException" + e);
            Assert.fail("Se genero DocumentException.");
        } catch (IOException e) {
            System.out.println("Image IOException " + e);
            Assert.fail("Se genero DocumentException.");
        } catch (DocumentException e) {
            e.printStackTrace();
            Assert.fail("Se genero DocumentException.");
        } catch (NullPointerException e){
            System.out.println("Error en Cargar un elemento: "+e.toString());
            Assert.fail("Se genero DocumentException.");
        }
    }

    /**
     * Este método agrega una descripción a un paso del Pdf cuando se realiza una validación entre textos
     *
     * @param nombrePaso
     * @param textoEsperado
     * @param elementoTexto
     * @param fatal
     */
    public static void addTextValidate(String nombrePaso, String textoEsperado, WebElement elementoTexto,
                                       boolean fatal) {
        PdfPTable table = Utils.crearTabla(2);
        boolean textosDiferentes = false;
        String textoObtenido = elementoTexto.getText();
        EstadoPrueba estadoPrueba = EstadoPrueba.PASSED;
        // Requires an exact, case-sensitive match; any difference marks the step FAILED and turns
        // the whole report to Failed.
        if (!textoEsperado.equals(textoObtenido)) {
            estadoPrueba = EstadoPrueba.FAILED;
            cambioEstado = true;
            textosDiferentes = true;
        }
        Utils.setStepName(nombrePaso, table);
        Utils.setStepStatus(estadoPrueba, table);
        Utils.setStepTexts(textoEsperado, textoObtenido, table);

        try {
            // For long text the page break threshold shrinks with its length: a table 300 high
            // with 150 characters breaks below position 250, while text of 100 characters or fewer
            // uses the fixed 164.54.
            if (textoEsperado.length() > 100) {
                if (writePDF.getVerticalPosition(true) < table.calculateHeights() - textoEsperado.length() + 100)
                    document.newPage();
            } else {
                if (writePDF.getVerticalPosition(true) < 164.54)
                    document.newPage();
            }
            document.add(table);
            document.add(new Paragraph("\n"));

            // Only a mismatch on a fatal step stops the run; a non-fatal mismatch is recorded and
            // execution continues.
            if (fatal && textosDiferentes) {
                if (PdfReports.TYPE_SUITE.equals("web_bdd") || PdfReports.TYPE_SUITE.equals("mobile_bdd")) {
                    // Marking the report closed for BDD suites makes a later finishPDF skip a
                    // second close; other suites leave the flag unchanged.
                    FeatureControlled.pdfCerrado = true;
                }
                PdfReports.closePDF();
                Assert.fail("Error al comparar textos");
            }

        } catch (DocumentException e) {
            e.printStackTrace();
            Assert.fail("Se genero DocumentException.");
        }
    }

    /**
     * Este método agrega una descripción a un paso del Pdf cuando se valida que un texto contenga otro
     *
     * @param nombrePaso
     * @param textoEsperado
     * @param elementoTexto
     * @param fatal
     */
    public static void addContainsTextValidate(String nombrePaso, String textoEsperado, WebElement elementoTexto, boolean fatal) {
        PdfPTable table = Utils.crearTabla(2);
        boolean textosDiferentes = false;
        String textoObtenido = elementoTexto.getText();
        EstadoPrueba estadoPrueba = EstadoPrueba.PASSED;
        // Passes when the obtained text contains the expected text anywhere, so an empty expected
        // text always passes.
        if (!textoObtenido.contains(textoEsperado)) {
            System.out.println(textoEsperado + "    " + textoObtenido);
            estadoPrueba = EstadoPrueba.FAILED;
            cambioEstado = true;
            textosDiferentes = true;
        }
        Utils.setStepName(nombrePaso, table);
        Utils.setStepStatus(estadoPrueba, table);
        Utils.setStepTexts(textoEsperado, textoObtenido, table);

        try {
            // Uses the same length-based page break rule as addTextValidate.
            if (textoEsperado.length() > 100) {
                if (writePDF.getVerticalPosition(true) < table.calculateHeights() - textoEsperado.length() + 100)
                    document.newPage();
            } else {
                if (writePDF.getVerticalPosition(true) < 164.54)
                    document.newPage();
            }

            document.add(table);
            document.add(new Paragraph("\n"));

            if (fatal && textosDiferentes) {
                if (PdfReports.TYPE_SUITE.equals("web_bdd") || PdfReports.TYPE_SUITE.equals("mobile_bdd")) {
                    FeatureControlled.pdfCerrado = true;
                }
                PdfReports.closePDF();
                Assert.fail("Error al comparar textos");
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            Assert.fail("Se genero DocumentException.");
        }
    }

    /**
     * Este método inserta un paso con su descripción y el color correspondiente
     * dependiendo del status.
     *
     * @param textoNombrePaso
     * @param descripcion
     * @param estadoPrueba
     * @param fatal
     */
    public static void addReport(String textoNombrePaso, String descripcion, EstadoPrueba estadoPrueba, boolean fatal) {
        PdfPTable table = Utils.crearTabla(2);
        Utils.setStepName(textoNombrePaso, table);
        Utils.setStepStatus(estadoPrueba, table);
        Utils.setStepDescription(descripcion, table);

        try {
            if (descripcion.length() > 100) {
                if (writePDF.getVerticalPosition(true) < table.calculateHeights() - descripcion.length() + 100)
                    document.newPage();
            } else {
                if (writePDF.getVerticalPosition(true) < 164.54)
                    document.newPage();
            }
            document.add(table);
            document.add(new Paragraph("\n"));

            // The fatal flag alone decides closing and failing, whatever estadoPrueba is.
            if (fatal) {
                if (PdfReports.TYPE_SUITE.equals("web_bdd") || PdfReports.TYPE_SUITE.equals("mobile_bdd")) {
                    FeatureControlled.pdfCerrado = true;
                }
                PdfReports.closePDF();
                Assert.fail("Error al continuar con el flujo");
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            Assert.fail("Se genero DocumentException.");
        }
    }

    /**
     * Este método permite agrega la imagen que se toma con el Screenshot en las automatizaciones web
     *
     * @param nombrePaso
     * @param descripcion
     * @param estadoPrueba
     * @param fatal
     */
    public static void addWebReportImage(String nombrePaso, String descripcion, EstadoPrueba estadoPrueba, boolean fatal) {
        PdfPTable table = Utils.crearTabla(2);
        Utils.setStepName(nombrePaso, table);
        Utils.setStepStatus(estadoPrueba, table);
        Utils.setStepDescription(descripcion, table);

        try {
            // The screenshot fills a cell spanning both columns; if loading it fails, the error is
            // printed and the step is still added without the image.
            Image image = Image.getInstance(Utils.getScreenshotWeb().getAbsolutePath());
            image.setAlignment(Image.ALIGN_LEFT);
            PdfPCell pCell = new PdfPCell();
            pCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            pCell.setRowspan(1);
            pCell.setColspan(2);
            pCell.addElement(image);
            table.addCell(pCell);
        } catch (BadElementException e) {
            System.out.println("Image BadElementException" + e);

        } catch (IOException e) {
            System.out.println("Image IOException " + e);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Starts a new page when the remaining space is below the table's height or below
            // 428.54, so image steps need much more room than text steps.
            if (writePDF.getVerticalPosition(true) < table.calculateHeights() || writePDF.getVerticalPosition(true) < 428.54)
                document.newPage();

            document.add(table);
            document.add(new Paragraph("\n"));

            if (fatal) {
                if (PdfReports.TYPE_SUITE.equals("web_bdd") || PdfReports.TYPE_SUITE.equals("mobile_bdd")) {
                    FeatureControlled.pdfCerrado = true;
                }
                PdfReports.closePDF();
                Assert.fail("Error al continuar el flujo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Este método cierra el pdf si aún no ha sido cerrado
     */
    public static void finishPDF() {
        // Closes only when no fatal BDD step has already closed the report, which is the case that
        // sets pdfCerrado.
        if (!FeatureControlled.pdfCerrado) {
            PdfReports.closePDF();
        }
    }

}
