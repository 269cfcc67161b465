/* Stand-in for the worker app's server (useraction.php / orderaction.php): a failed call. */
package backend;

/** Thrown by an action: the server answers {"retno":retno,"msg":msg,"result":msg}. */
public class Reply extends Exception {
    private static final long serialVersionUID = 1L;

    public final int retno;
    public final String msg;

    private Reply(int retno, String msg) {
        super(retno + " " + msg, null, false, false);
        this.retno = retno;
        this.msg = msg;
    }

    public static Reply fail(int retno, String msg) {
        return new Reply(retno, msg);
    }
}
