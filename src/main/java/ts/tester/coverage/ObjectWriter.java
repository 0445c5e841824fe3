/*
 * Carries serialized objects over an ordinary character stream mixed with plain output. On the
 * writing side, prepareOutput wraps System.out and System.err so that every start, end or escape
 * character in normal output gets an escape character before it. outputObject writes one
 * serialized object between unescaped start and end characters straight to the unwrapped stream.
 * On the reading side, writeObjectOrStream splits incoming characters back into plain text for
 * streamWriter_ and decoded objects for writeObject; setStreamWriter must be called before it.
 */
package ts.tester.coverage;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;

import ts.tester.util.ObjectSerializer;

public class ObjectWriter {

    private static final char START_CHAR = 2;
    private static final char END_CHAR = 3;
    private static final char ESC_CHAR = 27;

    // when begin object transfering, have some char array.
    private StringBuffer objBuf_ = null;

    // an escape at the end of one buffer applies to the first char of the next.
    private boolean isEscaped_ = false;

    /**
     * Sent in place of a null argument to outputObject; the reader turns it back into null before
     * calling writeObject.
     */
    private static final Null NULL = new Null();

    private OutputStreamWriter streamWriter_ = null;

    void setStreamWriter(OutputStreamWriter streamWriter) {
        streamWriter_ = streamWriter;
    }

    /**
     * objBuf_ and isEscaped_ outlive this call, so an object frame or an escape may span several
     * buffers. Plain text goes to streamWriter_, and each decoded object goes to writeObject.
     */
    final void writeObjectOrStream(char[] cbuf, int len) throws ClassNotFoundException, IOException {
        assert cbuf != null : "@param:cBuf is null.";
        assert len >= 0 : "@param:len is negative.";
        assert len <= cbuf.length : "@param:len is too large.";
        assert streamWriter_ != null : "@param:streamWriter_ is null.";

        StringBuilder strBuf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The character after an escape is taken literally, even if it is a start, end or
            // escape character.
            if (isEscaped_) {
                isEscaped_ = false;
                // case all code.
                strBuf.append(cbuf[i]);

            } else if (cbuf[i] == ESC_CHAR) {
                // Escapes count only in plain text; inside an object frame the escape character is
                // kept as part of the serialized text.
                if (objBuf_ == null) {
                    isEscaped_ = true;
                } else {
                    objBuf_.append(cbuf[i]);
                }
            } else if (cbuf[i] == START_CHAR) {
                // Pending text is written before the frame begins so that output order is kept;
                // strBuf itself is only cleared when the end character arrives.
                if (objBuf_ == null && strBuf.length() > 0) {
                    streamWriter_.write(strBuf.toString());
                    streamWriter_.flush();
                }
                objBuf_ = new StringBuffer();
            } else if (cbuf[i] == END_CHAR) {
                if (objBuf_ != null) {
                    Object object = ObjectSerializer.deserialize(objBuf_.toString());
                    writeObject(object instanceof Null ? null : object);
                    objBuf_ = null;
                }
                strBuf = new StringBuilder();
                // normal code.
            } else {
                if (objBuf_ != null) {
                    objBuf_.append(cbuf[i]);
                } else {
                    strBuf.append(cbuf[i]);
                }
            }

        }
        // Text gathered outside a frame is written at the end of each buffer; an unfinished frame
        // waits in objBuf_ for the next call.
        if (objBuf_ == null && strBuf.length() > 0) {
            streamWriter_.write(strBuf.toString());
            streamWriter_.flush();
        }
    }

    protected void writeObject(Object object) {
        // clients may implement here;
    }

    private static class Null implements Serializable {
        static final long serialVersionUID = 862525238995100138L;
    }

    public static void prepareOutput() {
        System.setOut(new ObjectPrintStream(System.out));
        System.setErr(new ObjectPrintStream(System.err));
    }

    public static void outputObject(Serializable object) throws InvalidClassException, IOException {
        if (object == null) {
            object = NULL;
        }
        String strObj = ObjectSerializer.serializeToString(object);
        PrintStream tmpOut = System.out;
        // Printing to the unwrapped stream keeps the start and end characters unescaped, which is
        // how the reader tells frames apart from text.
        if (System.out instanceof ObjectPrintStream) {
            tmpOut = ((ObjectPrintStream) System.out).getBarePrintStream();
        }
        tmpOut.print(START_CHAR + strObj + END_CHAR);
        tmpOut.flush();
    }

    private static class ObjectPrintStream extends PrintStream {
        private PrintStream printStream_;

        public ObjectPrintStream(PrintStream out) {
            super(out);
            printStream_ = out;
        }

        PrintStream getBarePrintStream() {
            return printStream_;
        }

        /**
         * The first pass counts control bytes to size the copy; the second pass puts an escape
         * before each one. For example, bytes a, 3 become a, 27, 3.
         */
        @Override
        public void write(byte[] srcBuf, int off, int len) {
            int addedLen = 0;
            for (int i = off; i < off + len; i++) {
                switch (srcBuf[i]) {
                case ESC_CHAR:
                case END_CHAR:
                case START_CHAR:
                    addedLen++;
                    break;
                default:
                    break;
                }
            }
            byte[] buf = new byte[len + addedLen];
            int j = 0;
            for (int i = 0; i < len;) {
                switch (srcBuf[off + i]) {
                case ESC_CHAR:
                case END_CHAR:
                case START_CHAR:
                    buf[j] = ESC_CHAR;
                    j++;
                    break;
                default:
                    break;
                }
                buf[j] = srcBuf[off + i];
                i++;
                j++;
            }
            super.write(buf, 0, buf.length);
        }

        @Override
        public void write(int c) {
            switch (c) {
            case ESC_CHAR:
            case END_CHAR:
            case START_CHAR:
                // Holding the stream's lock across both writes stops another thread's write from
                // landing between the escape and its character.
                synchronized (this) {
                    super.write(ESC_CHAR);
                    super.write(c);
                }
                break;
            default:
                super.write(c);
                break;
            }

        }

    }
}
