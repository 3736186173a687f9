/*
 * Pairs a page event name with a JavaScript callback expression and runs that callback in a
 * BrowserView. Both fields start empty, and execute does nothing and returns false until both are
 * non-empty.
 */
package pkg.browser.unit;

public class MEvent {
    private String
            eventName = "",
            callback = "";

    public MEvent() {

    }

    public MEvent(String name, String callback) {
        this.eventName = name;
        this.callback = callback;
    }

    public void setName(String name) {
        this.eventName = name;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    private boolean isValid() {
        return (!eventName.equals("") && !callback.equals(""));
    }

    public boolean execute(BrowserView view) {
        boolean valid = isValid();
        if (valid) {
            view.executeJavascript(callback);
        }
        return valid;
    }

    public boolean execute(BrowserView view, String parametr) {
        boolean valid = isValid();
        if (valid) {
            // escape the value so it stays inside the single-quoted JS string literal
            String safeParametr = String.valueOf(parametr).replace("\\", "\\\\").replace("'", "\\'");
            // The callback is stored in a variable and then called, so it can be a function name
            // or an inline function. For example, callback onTok with parameter a'b runs var
            // bufferFunction = onTok;bufferFunction('a\'b');
            view.executeJavascript("var bufferFunction = " + callback + ";bufferFunction('" + safeParametr + "');");
        }
        return valid;
    }

    /**
     * Compares names only, and the MEvent overload delegates here, so two events with different
     * callbacks still count as equal.
     */
    public boolean equals(String name) {
        return (eventName.equals(name));
    }

    public boolean equals(MEvent event) {
        return (event.equals(this.eventName));
    }
}
