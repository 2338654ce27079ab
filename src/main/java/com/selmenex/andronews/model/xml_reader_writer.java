package com.selmenex.andronews.model;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps app settings as small XML files in files/attributes and holds their text values in the
 * static fields below. Readers return null on any failure. Writers catch every exception and only
 * print it.
 */
public class xml_reader_writer {

    /**
     * Each field holds the text last read or written for its setting, or null when it has not been
     * loaded or the read failed.
     */
    public static String theme_changer;
    public static String style_changer;
    public static String notifications_changer;
    public static String article_id_changer;
    public static String font_changer;

    /**
     * Reads state of saved theme, described in theme_settings.xml
     *
     * @param context - context whose files directory holds the settings file
     * @return values of requested param
     */
    public static String xml_reader (Context context){
        String final_value = null;//string where readed value is stored
        try {
            /*
            code below read theme_settings.xml, that is located in directory files/attributes
             */
            File file = new File(context.getFilesDir() + "/attributes/theme_settings.xml");
            // The path is built from getFilesDir(), so the file is private to the app and is found
            // again on every start.
            InputStream is = new FileInputStream(file.getPath());
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new org.xml.sax.InputSource(is));
            is.close();
            // normalize merges adjacent text nodes, so item(0) below holds the whole value and not
            // just a piece of it.
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("theme_selector");
            // Only the first theme_selector element counts. A missing element, or an empty one
            // with no child text node, throws inside the try and null is returned. For
            // <theme_selector>dark</theme_selector> the result is "dark".
            Node fstNode = nodeLst.item(0);
            Element fstElmnt = (Element) fstNode;
            NodeList fstNm = fstElmnt.getChildNodes();
            final_value = fstNm.item(0).getNodeValue();
        }
        catch (Exception e){
            System.out.println("string xml read " + e);
        }
        return final_value;
    }

    /**
     * Writes state of saved theme, described in theme_settings.xml. This settings is referred to name of theme
     *
     * @param context - context whose files directory holds the settings file
     * @param style - if TRUE then point out dark theme in file theme_settings.xml. If FALSE - point out light theme.
     */
    public static void xml_writer (Context context, boolean style){
        try {
            /*
            code below writes theme_settings.xml, that is located in directory files/attributes
             */
            String file_path = context.getFilesDir() + "/attributes/theme_settings.xml";
            // Opening the stream truncates the file. A failure after this point can leave the file
            // empty or partial, and the reader then returns null.
            FileOutputStream fos = new FileOutputStream(file_path);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            // This is the same layout that create_cache_file writes: a theme_params root with one
            // theme_selector child whose text is the theme name.
            serializer.startTag(null, "theme_params");
            serializer.attribute(null, "value", "params");
                serializer.startTag(null, "theme_selector");
                if (style){
                    serializer.text("dark");
                }
                else{
                    serializer.text("light");
                }
                serializer.endTag(null, "theme_selector");
            // endDocument closes the theme_params tag, which is still open, and flushes the
            // output.
            serializer.endDocument();
            serializer.flush();
            fos.close();
        }
        catch (Exception e){
            System.out.println("string xml write " + e);

        }
    }

    /*
           xml_reader_style() is a method that reads current style selection
            */
    public static String xml_reader_style (Context context){
        String final_value = null;
        try {
            /*
            code below read style_view.xml, that is located in directory files/attributes
             */
            File file = new File(context.getFilesDir() + "/attributes/style_view.xml");
            InputStream is = new FileInputStream(file.getPath());
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new org.xml.sax.InputSource(is));
            is.close();
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("theme_selector");
            Node fstNode = nodeLst.item(0);
            Element fstElmnt = (Element) fstNode;
            NodeList fstNm = fstElmnt.getChildNodes();
            final_value = fstNm.item(0).getNodeValue();
        }
        catch (Exception e){
            System.out.println("string xml read " + e);
        }
        return final_value;
    }

    /*
     xml_writer_style() saves current style selection
     */
    public static void xml_writer_style (Context context, boolean style){
        try {
            /*
            code below write style_view.xml, that is located in directory files/attributes
             */
            String file_path = context.getFilesDir() + "/attributes/style_view.xml";
            FileOutputStream fos = new FileOutputStream(file_path);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "theme_params");
            serializer.attribute(null, "value", "params");
            serializer.startTag(null, "theme_selector");
            if (style){
                serializer.text("modern");
            }
            else{
                serializer.text("classic");
            }
            serializer.endTag(null, "theme_selector");
            serializer.endDocument();
            serializer.flush();
            fos.close();
        }
        catch (Exception e){
            System.out.println("string xml write " + e);

        }
    }

    /*
          create_cache_file() is method that creates files for cache:
                                                                    instructions where to store, how it named and first values are stated
           */
    public static void create_cache_file(Context context){
        /*
                if there is no cache file in which values of current theme are writen, then it creates new and makes it default DARK THEME
            */
        /*
        Code below creates new directory if there isn't any in files directory
         */
        File direct = new File(context.getFilesDir() + "/attributes/");
        // getFilesDir() already exists, so one mkdir level is enough for the attributes folder.
        if (!direct.exists()) {
            direct.mkdir();
        }
        // Only the theme and style files are read back when they already exist. For the other
        // three files, the static fields are set only when the file is created here.
        File cache_file = new File(context.getFilesDir() + "/attributes/theme_settings.xml");
        if(!cache_file.exists()) {
            try {
                /*
                if there's no such xml file, it creates new one
                 */
                cache_file.createNewFile();
                // This hand-written content must use the tag names the readers look up, because
                // they find values by tag name.
                OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(cache_file.getAbsolutePath()));
                or.write("<theme_params value='params'>");
                or.write(System.getProperty("line.separator"));
                or.write("<theme_selector>dark</theme_selector>");
                or.write(System.getProperty("line.separator"));
                or.write("</theme_params>");
                or.close();
                // A new file starts with dark, and the field is set to match it without reading
                // the file.
                theme_changer = "dark";
            } catch (Exception IO) {
                System.out.println("string " + IO);
            }
        }else{
            // Any stored theme other than "light", or none that can be read, is loaded as dark.
            if ("light".equals(xml_reader(context))){
                theme_changer = "light";
            }else{
                theme_changer = "dark";
            }
        }

        /*
       Code below creates new xml file that saves current style (modern or classic)
        */
        File cache_style = new File(context.getFilesDir() + "/attributes/style_view.xml");
        if(!cache_style.exists()) {
            try {
                /*
                if there's no such xml file, it creates new one
                 */
                cache_style.createNewFile();
                OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(cache_style.getAbsolutePath()));
                or.write("<theme_params value='params'>");
                or.write(System.getProperty("line.separator"));
                or.write("<theme_selector>classic</theme_selector>");
                or.write(System.getProperty("line.separator"));
                or.write("</theme_params>");
                or.close();
                style_changer = "classic";
            } catch (Exception IO) {
                System.out.println("string " + IO);
            }
        }else{
            // Any stored style other than "classic", or none that can be read, is loaded as modern.
            if ("classic".equals(xml_reader_style(context))){
                style_changer = "classic";
            }else{
                style_changer = "modern";
            }
        }

        File cache_article_notification = new File(context.getFilesDir() + "/attributes/notification_settings.xml");
        if(!cache_article_notification.exists()) {
            try {
                /*
                if there's no such xml file, it creates new one
                 */
                cache_article_notification.createNewFile();
                OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(cache_article_notification.getAbsolutePath()));
                or.write("<notification_settings value='notifications'>");
                or.write(System.getProperty("line.separator"));
                or.write("<notifications_on>true</notifications_on>");
                or.write(System.getProperty("line.separator"));
                or.write("</notification_settings>");
                or.close();
                // Notifications start on, and the field matches the new file.
                notifications_changer = "true";
            } catch (Exception IO) {
                System.out.println("notif string " + IO);
            }
        }

        File cache_last_article = new File(context.getFilesDir() + "/attributes/last_article_id.xml");
        if(!cache_last_article.exists()) {
            try {
                /*
                if there's no such xml file, it creates new one
                 */
                cache_last_article.createNewFile();
                OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(cache_last_article.getAbsolutePath()));
                or.write("<last_article_id value='article_id'>");
                or.write(System.getProperty("line.separator"));
                // The id element starts empty. With no child text node, xml_reader_last_article_id
                // returns null until an id is written.
                or.write("<id></id>");
                or.write(System.getProperty("line.separator"));
                or.write("</last_article_id>");
                or.close();
                article_id_changer = null;
            } catch (Exception IO) {
                System.out.println("last_article string " + IO);
            }
        }

        File cache_big_font = new File(context.getFilesDir() + "/attributes/font_settings.xml");
        if(!cache_big_font.exists()) {
            try {
                /*
                if there's no such xml file, it creates new one
                 */
                cache_big_font.createNewFile();
                OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(cache_big_font.getAbsolutePath()));
                or.write("<big_font value='params'>");
                or.write(System.getProperty("line.separator"));
                or.write("<big_font_on>false</big_font_on>");
                or.write(System.getProperty("line.separator"));
                or.write("</big_font>");
                or.close();
                // Big font starts off. The settings switch shows off only for the exact value
                // "false".
                font_changer = "false";
            } catch (Exception IO) {
                System.out.println("font string " + IO);
            }
        }

    }

    /*
    xml_reader_last_article_id() is a method that reads id of the last article
     */
    public static String xml_reader_last_article_id (Context context){
        String final_value = null;//string where readed value is stored
        try {
            /*
            code below read last_article_id.xml, that is located in directory files/attributes
             */
            File file = new File(context.getFilesDir() + "/attributes/last_article_id.xml");
            InputStream is = new FileInputStream(file.getPath());
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new org.xml.sax.InputSource(is));
            is.close();
            doc.getDocumentElement().normalize();

            // Only the first id element is read. An empty <id></id>, as created by
            // create_cache_file, gives null.
            NodeList nodeLst = doc.getElementsByTagName("id");
            Node fstNode = nodeLst.item(0);
            Element fstElmnt = (Element) fstNode;
            NodeList fstNm = fstElmnt.getChildNodes();
            final_value = fstNm.item(0).getNodeValue();
            System.out.println("article xml read " + final_value);

        }
        catch (Exception e){
            System.out.println("article read error " + e);
        }
        return final_value;
    }



    /*
   xml_writer_last_article_id is a method that changes value for last_article notification in corresponding xml file
    */
    public static void xml_writer_last_article_id(Context context, String article_id){
        try {
            /*
            code below write last_article_id.xml, that is located in directory files/attributes
             */
            String file_path = context.getFilesDir() + "/attributes/last_article_id.xml";
            // The whole file is replaced, and article_id becomes the text of the single id
            // element.
            FileOutputStream fos = new FileOutputStream(file_path);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "last_article_id");
            serializer.attribute(null, "value", "article_id");
            serializer.startTag(null, "id");
            serializer.text(article_id);
            serializer.endTag(null, "id");
            serializer.endDocument();
            serializer.flush();
            fos.close();
        }
        catch (Exception e){
            System.out.println("article xml write " + e);

        }
    }

    /*
    xml_reader_notifications() is a method that reads notifications' services settings
     */
    public static String xml_reader_notifications (Context context){
        String final_value = null;//string where readed value is stored
        try {
            /*
            code below read notification_settings.xml, that is located in directory files/attributes
             */
            File file = new File(context.getFilesDir() + "/attributes/notification_settings.xml");
            InputStream is = new FileInputStream(file.getPath());
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new org.xml.sax.InputSource(is));
            is.close();
            doc.getDocumentElement().normalize();

            // Returns "true" or "false" as written, or null if the file is missing, unreadable or
            // has an empty notifications_on element.
            NodeList nodeLst = doc.getElementsByTagName("notifications_on");
            Node fstNode = nodeLst.item(0);
            Element fstElmnt = (Element) fstNode;
            NodeList fstNm = fstElmnt.getChildNodes();
            final_value = fstNm.item(0).getNodeValue();
            System.out.println("notif xml read " + final_value);
        }
        catch (Exception e){
            System.out.println("notif read error " + e);
        }
        return final_value;
    }


    /*
 xml_writer_notifications() is a method that changes setting in corresponding file, makes notifications ON/OFF
   */
    public static void xml_writer_notifications(Context context, boolean notifications){
        try {
            /*
            code below write notification_settings.xml, that is located in directory files/attributes
             */
            String file_path = context.getFilesDir() + "/attributes/notification_settings.xml";
            // The root and child tag names must stay notification_settings and notifications_on,
            // to match create_cache_file and xml_reader_notifications.
            FileOutputStream fos = new FileOutputStream(file_path);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "notification_settings");
            serializer.attribute(null, "value", "notifications");
            serializer.startTag(null, "notifications_on");
            if (notifications){
                serializer.text("true");
            }
            else{
                serializer.text("false");
            }
            serializer.endTag(null, "notifications_on");
            serializer.endDocument();
            serializer.flush();
            fos.close();
        }
        catch (Exception e){
            System.out.println("notification xml write " + e);

        }
    }

    /*
    xml_reader_font() is a method that reads font settings
     */
    public static String xml_reader_font (Context context){
        String final_value = null;//string where readed value is stored
        try {
            /*
            code below read font_settings.xml, that is located in directory files/attributes
             */
            File file = new File(context.getFilesDir() + "/attributes/font_settings.xml");
            InputStream is = new FileInputStream(file.getPath());
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new org.xml.sax.InputSource(is));
            is.close();
            doc.getDocumentElement().normalize();

            // Returns the big_font_on text, "true" or "false", or null on failure. The settings
            // switch treats any value other than "false" as on.
            NodeList nodeLst = doc.getElementsByTagName("big_font_on");
            Node fstNode = nodeLst.item(0);
            Element fstElmnt = (Element) fstNode;
            NodeList fstNm = fstElmnt.getChildNodes();
            final_value = fstNm.item(0).getNodeValue();
            System.out.println("font xml read " + final_value);
        }
        catch (Exception e){
            System.out.println("font read error " + e);
        }
        return final_value;
    }


    /*
 xml_writer_font() is a method that changes setting in corresponding file, makes big font ON/OFF

   */
    public static void xml_writer_font(Context context, boolean font){
        try {
            /*
            code below write font_settings.xml, that is located in directory files/attributes
             */
            String file_path = context.getFilesDir() + "/attributes/font_settings.xml";
            FileOutputStream fos = new FileOutputStream(file_path);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            // The tag names big_font and big_font_on must match create_cache_file and
            // xml_reader_font.
            serializer.startTag(null, "big_font");
            serializer.attribute(null, "value", "params");
            serializer.startTag(null, "big_font_on");
            if (font){
                serializer.text("true");
            }
            else{
                serializer.text("false");
            }
            serializer.endTag(null, "big_font_on");
            serializer.endDocument();
            serializer.flush();
            fos.close();
        }
        catch (Exception e){
            System.out.println("font xml write " + e);

        }
    }
}
