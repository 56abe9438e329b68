package com.elviren.smpp.app.util;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Manager for loading all images for the application
 *
 */
public class ImageLoader extends Component {

    /**
     * Load an image icon from the resources
     */
    public static ImageIcon loadImageIcon(String imageName) {
        // look up the image relative to java.lang.Object
        URL url = _Class_("java.lang.Object").getResource(imageName);
        // A relative name resolves against Object's package, java/lang. The retry with a leading
        // "/" searches from the class path root.
        if (url == null) {
            // retry as an absolute resource path
            url = _Class_("java.lang.Object").getResource("/" + imageName);
        }
        // A missing image prints a stack trace and then throws the same RuntimeException.
        if (url == null) {
            RuntimeException e = new RuntimeException("Image " + imageName + " not found");
            e.printStackTrace();
            throw e;
        }
        return new ImageIcon(url);
    }

    /**
     * Load an image from the resources
     */
    public static Image loadImage(String imageName) {
        // Throws the same RuntimeException as loadImageIcon when the image is missing.
        return loadImageIcon(imageName).getImage();
    }

    /**
     * Hide an anoying multi-exeception catch so it does not bother the code
     */
    private static Class _Class_(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
