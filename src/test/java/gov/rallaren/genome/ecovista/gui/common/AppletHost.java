package gov.rallaren.genome.ecovista.gui.common;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example that does an applet host's part for Test, since no applet viewer or browser plug-in
 * runs here: the "blast" parameter is the URL from the command line, showStatus prints its text,
 * and the applet is shown in a frame titled with its applet info.
 */
public class AppletHost {

    /**
     * Must run on the event thread.
     */
    public static JFrame show(final String blastURL) {
        Test applet = new Test();
        // The one handler answers both AppletStub and AppletContext calls. Any other method gets
        // null, which a method returning a primitive could not accept; isActive therefore returns
        // TRUE explicitly.
        InvocationHandler host = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getParameter"))
                    return "blast".equals(args[0]) ? blastURL : null;
                if (name.equals("getAppletContext"))
                    return proxy;
                if (name.equals("isActive"))
                    return Boolean.TRUE;
                if (name.equals("showStatus"))
                    System.out.println(args[0]);
                return null;
            }
        };
        applet.setStub((AppletStub)Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
                new Class[] {AppletStub.class, AppletContext.class}, host));

        // The title is taken from the applet info before init runs.
        JFrame frame = new JFrame(applet.getAppletInfo());
        // In the frame before init, so the applet's error dialogs have it as their parent.
        frame.setContentPane(applet);
        applet.init();
        frame.setSize(900, 700);
        frame.setVisible(true);
        return frame;
    }

    /**
     * args[0] is the BLAST URL; with no argument this throws.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(args[0]).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        });
    }
}
