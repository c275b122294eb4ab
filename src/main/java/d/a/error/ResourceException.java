/*
 * Checked exception with no state of its own; MainAgent.loadAndShow catches it around openUrl.
 */
package d.a.error;

public class ResourceException extends Exception {

}
