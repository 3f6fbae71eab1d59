package app.telvetra.ifund.widget;

/**
 * The city pickers keep a field of this type but call none of its members.
 */
public class CitycodeUtil {
}
