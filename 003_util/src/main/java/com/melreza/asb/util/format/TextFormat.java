/*
 * Compiles a brace-token pattern once into a tree of tokens, then renders that tree against a
 * parameter source: an array, a List, an Iterator, an Enumeration or a single value. Compilation
 * moves a shared cursor through the pattern and keeps a pointer to the list now being filled.
 * Text, substitutions, conditions, repeat and for-each loops and switches attach to whichever
 * branch is open, and the pointer moves as blocks open, alternate and close. Each format call
 * builds a fresh FormattingContext holding the output buffer, the current parameters and two
 * anchor stacks, and each token's apply appends to that buffer. Loop tokens push anchors so nested
 * paths can read loop indices and the parameters outside an enclosing for-each; only the pattern
 * text is serialized, and it is recompiled on reading.
 */
package com.melreza.asb.util.format;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TextFormat implements Serializable {

    // compiled formatted input string
    private TokenList tokens;

    // when serialising this format: char[] inputString

    // parameters source
    private Object parameters;

    //
    // serializable support
    //

    // serializable class version for this class
    static final long serialVersionUID = 1;
    
    //
    // constructors
    //

    public TextFormat() { this(null, (Object) null); }
    /**
     * With no parameter source, format() renders with null parameters: substitutions print
     * nothing, conditions take their second branch, switches take their default and counts give 0.
     */
    public TextFormat(String inputString) { this(inputString, (Object) null); }
    /**
     * The pattern is kept as a char array because TextTokens store only offsets into it. Compiling
     * here means every later format call reuses the same token tree. A null pattern leaves both
     * inputString and tokens null, and the format methods test for that before touching tokens.
     */
    public TextFormat(String inputString, Object parameter) {
        this.inputString = (inputString == null ? null : inputString.toCharArray());
        parameters = parameter;
        compile();
    }
    /**
     * The cast routes the array to the general constructor, so the whole array becomes the
     * parameter source, addressed by index through TextList.getListElement.
     */
    public TextFormat(String inputString, Object[] parameters) { this(inputString, (Object) parameters); }

    //
    // format methods (members)
    //
    // called with null, uses defined parameters (private member and constructor parameter)
    //
    public String format() { return format(parameters); }
    //
    // called with a new parameters, use this parameters
    //
    public String format(Object theParameter) {
        // A null pattern was never compiled, so tokens is still null; returning early keeps apply
        // from being called on it.
        if (inputString == null) {
            return "";
        }
        // A new context per call means the current-parameters pointer and the loop stacks start
        // empty each time, while the compiled token tree is shared and only read by apply.
        FormattingContext context = new FormattingContext(inputString, null, theParameter);
        tokens.apply(context);
        return context.getResult();
    }
    //
    public String format(Object[] theParameters) { return format((Object) theParameters); }
    //
    // called with buffer for result, use defined parameters (private member and constructor parameter)
    //
    public StringBuffer format(StringBuffer buffer) { return format(parameters, buffer); }
    //
    // called with buffer for result, use this parameters
    //
    public StringBuffer format(Object theParameter, StringBuffer buffer) {
        // Same rendering as format(Object), but the output is appended to the caller's buffer,
        // which lets several calls accumulate into one buffer; with a null pattern the buffer is
        // returned untouched.
        if (inputString != null) {
            FormattingContext context = new FormattingContext(inputString, buffer, theParameter);
            tokens.apply(context);
        }
        return buffer;
    }
    //
    public StringBuffer format(Object[] theParameters, StringBuffer buffer) { return format((Object) theParameters, buffer); }

    //
    // static format methods
    //
    public static String format(String inputString) { return new TextFormat(inputString).format(); }
    /**
     * Each static helper compiles the pattern anew for one call; keeping a TextFormat instance
     * avoids recompiling a pattern that is used repeatedly. The Object[] variants cast to Object
     * so the array itself is the parameter source.
     */
    public static String format(String inputString, Object theParameter) { return new TextFormat(inputString).format(theParameter); }
    public static String format(String inputString, Object[] theParameters) { return new TextFormat(inputString).format((Object) theParameters); }
    public static StringBuffer format(String inputString, StringBuffer buffer) { return new TextFormat(inputString).format(buffer); }
    public static StringBuffer format(String inputString, Object theParameter, StringBuffer buffer) { return new TextFormat(inputString).format(theParameter, buffer); }
    public static StringBuffer format(String inputString, Object[] theParameters, StringBuffer buffer) { return new TextFormat(inputString).format((Object) theParameters, buffer); }
    
    /**
     *  A utility class wrapping a list or an array, so it can be used twofold
     *  - as an object traversed with the 'foreach' formatting operator
     *  - as a list object using an index with the 'substitute' operator
     */
    public static class TextList extends AbstractList {

        /**
         * The array constructors wrap through Arrays.asList, which gives a fixed-size view backed
         * by the given array, so later changes to that array show through this list.
         */
        private List wrappedList;

        //
        // TextList constructors
        //
        public TextList(List collectionParameter) { wrappedList = collectionParameter; }
        public TextList(Object[] collectionParameter) { wrappedList = Arrays.asList(collectionParameter); }
        /**
         * Arrays.asList with one argument of static type Object yields a one-element list holding
         * it; an argument typed Object[] is routed to the array constructor by overload resolution
         * instead.
         */
        public TextList(Object element) { wrappedList = Arrays.asList(element); }

        //
        // list methods
        //
        public int size() { return wrappedList.size(); }
        /**
         * Out-of-range indices, negative ones included, return null instead of throwing;
         * getListElement uses the same convention for plain arrays and lists.
         */
        public Object get(int index) { return (index>=0 && index<wrappedList.size() ? wrappedList.get(index) : null); }

        //
        // static methods
        //
        public static TextList asList(Object collectionParameter) {
            // Normalises any value to a TextList. Null stays null, arrays and Lists are wrapped,
            // and an existing TextList is returned as is so an overridden get survives. Any other
            // object becomes a one-element list; for example, asList("red") has size 1 and get(0)
            // returns "red".
            if (collectionParameter == null) {
                return null;
            } else if (collectionParameter instanceof Object[]) {
                return new TextList((Object[]) collectionParameter);
            } else if (collectionParameter instanceof List) {
                return (collectionParameter instanceof TextList ? (TextList) collectionParameter : new TextList((List) collectionParameter));
            } else {
                return new TextList(new Object[] { collectionParameter });
            }
        }
        /**
         * Counts elements the way the count token and ForeachAnchor see them: null is 0, an array
         * its length, a List its size, and anything else is 1, including an Iterator or
         * Enumeration. So "{#0}" over an iterator parameter prints 1, because getListElement
         * returns the iterator itself at index 0.
         */
        public static int getListCount(Object collectionParameter) {
            if (collectionParameter == null) {
                return 0;
            } else if (collectionParameter instanceof Object[]) {
                return ((Object[]) collectionParameter).length;
            } else if (collectionParameter instanceof List) {
                return ((List) collectionParameter).size();
            } else {
                return 1;
            }
        }
        /**
         * A non-list object acts as a one-element list holding itself, so "{0}" on a plain string
         * yields the string and "{1}" yields null, which prints nothing. A null source or a
         * negative index gives null for every kind of source, and getListElement(new
         * Object[]{"a","b"}, 2) returns null rather than throwing.
         */
        public static Object getListElement(Object collectionParameter, int index) {
            if (collectionParameter == null || index < 0) {
                return null;
            } else if (collectionParameter instanceof Object[]) {
                Object[] array = (Object[]) collectionParameter;
                return (index < array.length ? array[index] : null);
            } else if (collectionParameter instanceof List) {
                List list = (List) collectionParameter;
                return (index < list.size() ? list.get(index) : null);
            } else {
                return (index == 0 ? collectionParameter : null);
            }
        }
    }

    /**
     *  An iterator wrapper
     *  delegates to wrapped iterator or enumeration
     */
    public static class TextIterator implements Iterator {

        // delegated iterator
        private Iterator wrappedIterator;

        // delegated enumeration
        private Enumeration wrappedEnumeration;

        // constructor
        public TextIterator(Iterator iterator) { wrappedIterator = iterator; }
        public TextIterator(Enumeration enumeration) { wrappedEnumeration = enumeration; }

        // iterator methods
        public boolean hasNext() {
            // At most one delegate is set by either constructor; when the argument was null
            // neither is set and hasNext reports no elements.
            return (wrappedIterator != null ? wrappedIterator.hasNext() : (wrappedEnumeration != null ? wrappedEnumeration.hasMoreElements() : false));
        }
        /**
         * Falls back to NoSuchElementException when no delegate exists, which is what the Iterator
         * contract expects for an exhausted iterator.
         */
        public Object next() {
            if (wrappedIterator != null) {
                return wrappedIterator.next();
            } else if (wrappedEnumeration != null) {
                return wrappedEnumeration.nextElement();
            } else {
                throw new NoSuchElementException();
            }
        }
        /**
         * Removal is refused even when the wrapped iterator supports it, and the method is final,
         * so subclasses that remap next cannot enable it.
         */
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }

    //
    // STATIC
    //

    //
    // token characters
    //
    private static final char TOKEN_BEGIN = '{';
    private static final char TOKEN_END = '}';
    /**
     * The characters below shape the pattern syntax. "{?path}", "{%path}", "{+path}" and "{*path}"
     * open a condition, switch, repeat or for-each block, "{:}" or "{:value}" starts the next
     * branch, and "{.}" closes the block. "{digits}", "{@}", "{#...}" and "{^...}" substitute a
     * value. Within a path, '^' climbs one level, '@' selects a loop index, '#' a count and '-'
     * reverses a loop. Any other character after '{' leaves the brace as plain text.
     */
    private static final char TOKEN_CONDITION = '?';
    private static final char TOKEN_ALTERNATIVE = ':';
    private static final char TOKEN_REPEAT = '+';
    private static final char TOKEN_FOREACH = '*';
    private static final char TOKEN_LOOP_INDEX = '@';
    private static final char TOKEN_REVERSE_LOOP = '-';
    private static final char TOKEN_SWITCH = '%';
    private static final char TOKEN_COUNT = '#';
    private static final char TOKEN_PATH_UP = '^';
    private static final char TOKEN_BLOCK_END  = '.';

    //
    // default value for switch case
    //
    private static final String SWITCH_DEFAULT_CASE = "*";

    //
    // other private statics
    //
    private static final int decimalBase = 10;
    /**
     * Initial capacity of the token and anchor arrays; both grow by (length * 3) / 2 + 1, so 3
     * becomes 5, then 8, then 13.
     */
    private static final int defaultTokenListSize = 3;
    /**
     * Initial capacity of the HashMap each switch uses for its named cases.
     */
    private static final int defaultTokenMapSize = 11;

    //
    // tool method
    //
    private static boolean booleanValue(Object parameter) {
            // Truth rule for conditions: null is false, a Boolean is its own value, and a Number
            // is true when its intValue is non-zero. Any other object is true, even an empty
            // string or an empty array. So Integer 0 picks the second branch, while the string "0"
            // picks the first.
            if (parameter != null) {
                return (parameter instanceof Boolean ? ((Boolean) parameter).booleanValue() : (parameter instanceof Number ? ((Number) parameter).intValue() != 0 : true));
            } else {
                return false;
            }
    }
    private static int intValue(Object parameter) {
            // Only Numbers give a usable count; null and any other type give -1, so a repeat over
            // them runs zero times. Fractions are truncated by Number.intValue, so 2.7 repeats
            // twice.
            return (parameter != null && parameter instanceof Number ? ((Number) parameter).intValue() : -1);
    }

    //
    // LoopAnchor (abstract)
    //
    private abstract class LoopAnchor implements Iterator {
        // parameters for this context
        protected Object anchorParameters;
        // current loop count (decimal loop index)
        protected int anchorLoopIndex;
        // loop count total
        protected int anchorLoopCount;
        // flag set if loop is traversed in reverse order
        protected boolean anchorReverseLoop;

        /**
         * Forward loops start at index 0 and reversed loops at count - 1. RepeatAnchor uses this
         * start as is, while ForeachAnchor first steps one place back. With a count of 0 or less,
         * neither direction passes hasNext.
         */
        public LoopAnchor(Object theIteratedParameters, int theLoopCount, boolean doReverseLoop) {
            anchorParameters = theIteratedParameters;
            anchorLoopIndex = (doReverseLoop ? theLoopCount - 1 : 0);
            anchorLoopCount = theLoopCount;
            anchorReverseLoop = doReverseLoop;
        }

        // is not called by LoopAnchor methods, needs to be overloaded
        public abstract Object next();

        /**
         * Forward loops continue while the index is below the count, reversed loops while it is at
         * least 0. For example, count 3 reversed visits 2, 1, 0, after which the index is -1 and
         * the loop stops.
         */
        public boolean hasNext() { return (anchorReverseLoop ? anchorLoopIndex >= 0 : anchorLoopIndex < anchorLoopCount); }
        /**
         * The direction is a parameter so ForeachAnchor's constructor can step against its own
         * direction; the next methods pass anchorReverseLoop.
         */
        protected final void incrementIndex(boolean reverseLoop) { anchorLoopIndex += (reverseLoop ? -1 : 1); }
        public final int getCurrentIndex() { return anchorLoopIndex; }
        public final int getCount() { return anchorLoopCount; }
        public final void remove() { throw new UnsupportedOperationException(); }
    }

    //
    // RepeatAnchor
    //
    private class RepeatAnchor extends LoopAnchor {
        /**
         * Repeat iterations never change the current parameters; next only advances the index, and
         * RepeatToken ignores the value it returns.
         */
        public RepeatAnchor(Object theIteratedParameters, int theRepeatCount, boolean doReverseLoop) { super(theIteratedParameters, theRepeatCount, doReverseLoop); }
        public Object next() {
            // RepeatToken calls next after each body, so the body first sees index 0 (or count - 1
            // when reversed), and hasNext is then tested against the advanced index.
            incrementIndex(anchorReverseLoop);
            return anchorParameters;
        }
    }

    //
    // ForeachAnchor
    //
    private class ForeachAnchor extends LoopAnchor {
        /**
         * The parameters in effect when the loop began. "{^n}" paths read element n from here,
         * which is how a body reaches values outside the element being iterated.
         */
        private Object anchorOuterParameters;
        private Iterator anchorParameterIterator;
        private Enumeration anchorParameterEnumeration;

        public ForeachAnchor(Object theOuterParameters, Object theIteratedParameters, boolean doReverseLoop) {
            // For an Iterator or Enumeration the count is 1, since getListCount does not treat
            // them as lists. That count only feeds index bookkeeping and the reversed loop-index
            // formula; iteration follows the delegate.
            super(theIteratedParameters, TextList.getListCount(theIteratedParameters), doReverseLoop);
            anchorOuterParameters = theOuterParameters;
            // An Iterator or Enumeration parameter is consumed as the loop runs, so formatting
            // again with the same object finds it exhausted and the body does not run.
            anchorParameterIterator = (theIteratedParameters instanceof Iterator ? (Iterator) theIteratedParameters : null);
            anchorParameterEnumeration = (theIteratedParameters instanceof Enumeration ? (Enumeration) theIteratedParameters : null);

            //
            // step back one position, so the first next() lands on the first element
            //
            incrementIndex(!doReverseLoop);
        }

        /**
         * The index moves before the element is fetched, so during the body anchorLoopIndex names
         * the element just returned: forward list loops go -1, 0, 1, and reversed ones go count,
         * count - 1, down to 0. Delegates return elements in their own order whatever the reverse
         * flag says; only the index moves by it.
         */
        public Object next() {
            incrementIndex(anchorReverseLoop);
            if (anchorParameterIterator != null) {
                return (anchorParameterIterator.hasNext() ? anchorParameterIterator.next() : null);
            } else if (anchorParameterEnumeration != null) {
                return (anchorParameterEnumeration.hasMoreElements() ? anchorParameterEnumeration.nextElement() : null);
            } else {
                return TextList.getListElement(anchorParameters, anchorLoopIndex);
            }
        }

        /**
         * The index already points at the last element returned, so the list case asks whether one
         * more remains. For example, with three elements forward, after index 2 the test is 2 < 2,
         * false. An empty list starts at -1 and fails -1 < -1, so ForeachToken never enters the
         * body.
         */
        public boolean hasNext() {
            if (anchorParameterIterator != null) {
                return anchorParameterIterator.hasNext();
            } else if (anchorParameterEnumeration != null) {
                return anchorParameterEnumeration.hasMoreElements();
            } else {
                return (anchorReverseLoop ? anchorLoopIndex > 0 : anchorLoopIndex < anchorLoopCount - 1);
            }
        }
    }

    //
    // LoopAnchorStack
    //
    private final class LoopAnchorStack {

        /**
         * Holds RepeatAnchor and ForeachAnchor objects alike; the same class serves both the loop
         * stack and the for-each stack of a context.
         */
        protected LoopAnchor[] list = new LoopAnchor[defaultTokenListSize];
        protected int size = 0;

        public LoopAnchorStack() { }

        private void expandCapacity() {
            LoopAnchor[] oldList = list;
            int newCapacity = (list.length * 3) / 2 + 1;
            list = new LoopAnchor[newCapacity];
            System.arraycopy(oldList, 0, list, 0, size);
        }

        public int size() { return size; }

        public void push(LoopAnchor anchor) {
            if (size == list.length) {
                expandCapacity();
            }
            list[size++] = anchor;
        }

        /**
         * Counts from the top: 0 is the innermost anchor pushed and 1 the one outside it. Levels
         * beyond the stack return null, which getObject turns into no value.
         */
        public LoopAnchor getFromTop(int index) { return (index >= 0 && index < size ? list[size - index - 1] : null); }

        /**
         * Clearing the slot drops the finished anchor's reference. Each loop token pairs its push
         * with a pop within the same apply, so the depth matches the nesting at every point.
         */
        public LoopAnchor pop() {
            LoopAnchor anchor = list[--size];
            list[size] = null;
            return anchor;
        }
    }

    //
    // INSTANCE
    //

    // the input string, as a char array
    private char[] inputString;

    //
    // compile methods
    //

    // current index for compiling
    private int currentIndex;

    /**
     * Compiles at most once per instance, because the guard skips work once tokens is set; the
     * constructor and readObject are the only callers. During compilation tokens doubles as the
     * list now receiving tokens and moves into and out of blocks. When every block is closed, it
     * ends as the root list again. currentIndex is instance state advanced by compileToken and
     * compilePath, and the method holds the instance lock while it runs.
     */
    private synchronized void compile() {
        if (tokens == null && inputString != null) {

            // set members to default
            tokens = new TokenList(null);
            currentIndex = 0;

            // set the current start position for plain text (TextToken)
            int textTokenStart = currentIndex;

            while (currentIndex < inputString.length) {

                //
                // skip plain text
                // until TOKEN_BEGIN character, or EOS
                //
                while (currentIndex < inputString.length && inputString[currentIndex] != TOKEN_BEGIN) {
                    // Plain text is never copied; only the start and end offsets of the pending
                    // run are tracked for a later TextToken.
                    currentIndex++;
                }

                // set the current end position for plain text (TextToken)
                int textTokenEnd = currentIndex;

                //
                // compile the found token
                //
                if (currentIndex < inputString.length) {

                    // compileToken leaves currentIndex past whatever it consumed; on a null result
                    // textTokenStart is not moved, so the consumed characters become part of the
                    // pending text run.
                    Token nextToken = compileToken();

                    // For a new block token, add attaches it and getNewParent yields its first
                    // branch. For a structured token returned by an alternative or block end, add
                    // does nothing because the token is no longer new, and getNewParent yields the
                    // new branch or the enclosing list. A substitution's getNewParent is its own
                    // parent, so the current list stays.
                    if (nextToken != null) {
                        //
                        // add plain text to current token (the parent)
                        // If string is zero length is discarded.
                        //
                        if (textTokenStart != textTokenEnd) {
                            // Pending text is attached before the list changes, so text just
                            // before "{:}" or "{.}" lands in the branch being left. For example,
                            // in "{?0}yes{:}no{.}", "yes" goes into the first branch and "no" into
                            // the second.
                            tokens.add(new TextToken(tokens, textTokenStart, textTokenEnd));
                        }

                        //
                        // add new token to current token (the parent)
                        //
                        tokens.add(nextToken);

                        //
                        // set current parent to new parent
                        //
                        tokens = (TokenList) nextToken.getNewParent();

                        //
                        // set a new current start position for plain text
                        //
                        textTokenStart = currentIndex;
                    }
                }
            }

            //
            // add last token (a text token)
            // If string is zero length is discarded.
            //
            if (textTokenStart != currentIndex) {
                // Trailing text after the last token, or the whole pattern if no token compiled,
                // goes to whichever list is current at the end.
                tokens.add(new TextToken(tokens, textTokenStart, currentIndex));
            }
        }
    }

    /**
     * Entered with currentIndex on a '{'. Returns a token to attach, or null when the brace begins
     * plain text. Alternatives and block ends return the already attached structured token rather
     * than a new one.
     */
    private Token compileToken() {
        Token token;

        // a TOKEN_BEGIN at the end of the input is plain text
        if (currentIndex + 1 >= inputString.length) {
            // A lone '{' as the last character is stepped over and stays text.
            currentIndex++;
            return null;
        }

        // currentIndex will be incremented inside the compilePath calls
        // if the operator is not a compile operator, 'default:' resets the index to just past the TOKEN_BEGIN character
        char c = inputString[++currentIndex];
        // currentIndex now points just past the operator character; the cases below either
        // continue from there or step back.
        currentIndex++;
        switch (c) {

        // The block end must be followed directly by '}'; otherwise the characters read so far
        // stay text.
        case TOKEN_BLOCK_END:
            if (currentIndex >= inputString.length || inputString[currentIndex++] != TOKEN_END) {
                return null;
            } else {
                // The current list's parent is the structured token whose branch is open, and
                // blockEnd makes the list containing that token current again. At root level there
                // is no parent, so a "{.}" with no open block stays text.
                Token parent = tokens.getParent();
                if (parent != null) {
                    return parent.blockEnd(this);
                } else {
                    return null;
                }
            }

        // Reads the case value up to '}' without any escaping, so a value cannot contain '}';
        // "{:}" gives a null value. The owning token decides what the value means: a condition
        // ignores it, a switch maps it, and a loop or the root rejects it, leaving the sequence as
        // text.
        case TOKEN_ALTERNATIVE:
            if (currentIndex < inputString.length) {
                Token parent = tokens.getParent();
                int start = currentIndex;
                String caseValue = null;
                while (currentIndex < inputString.length) {
                    if (inputString[currentIndex] == TOKEN_END) {
                        break;
                    } else {
                        currentIndex++;
                    }
                }
                // An empty value stays null, which a switch treats as a positional case with no
                // map entry.
                if (currentIndex > start) {
                    caseValue = new String(inputString, start, currentIndex - start);
                }
                // the closing "}" is consumed; an unclosed value ends at the end of the input
                if (currentIndex < inputString.length) currentIndex++;
                if (parent != null) {
                    token = parent.blockAlternative(this, caseValue);
                } else {
                    token = null;
                }
            } else {
                // "{:" as the last two characters of the input stays text.
                token = null;
            }
            break;

        // These paths reject '-', because compilePath is told not to allow reversing; only loop
        // paths accept it.
        case TOKEN_CONDITION:
        case TOKEN_SWITCH: {
            token = createNewToken(c, compilePath(true));
            break;

            // position-independent tokens
        }
        // Repeat and for-each paths may end in '-' to walk their loop backwards; compilePath
        // starts reading right after the operator.
        case TOKEN_FOREACH:
        case TOKEN_REPEAT: {
            token = createNewToken(c, compilePath(false));
            break;

            // position-dependent tokens
        }
        // For substitutions the operator character is part of the path, so currentIndex steps back
        // and compilePath reads it again. For example, "{^0}" is parsed as '^', '0', '}', giving
        // one level up and element 0.
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case TOKEN_LOOP_INDEX:
        case TOKEN_COUNT:
        case TOKEN_PATH_UP: {
            // back to start position (path includes the parsed operator)
            currentIndex--;

            token = createNewToken(c, compilePath(true));
            break;
        }
        // Stepping back to the character after '{' lets the main loop rescan it. So in "{{*0}" the
        // second '{' still opens a for-each while the first stays text, and "{a = 5}" stays wholly
        // literal.
        default: {
            // token is unknown, its beginning character is considered as a text character
            // (back to start position + 1, the parsed operator is included)
            currentIndex--;
            token = null;
        }
        }
        return token;
    }

    /**
     * New tokens take the current list as their parent. A null path, from a malformed or
     * unterminated path, yields null, so the whole brace sequence stays text.
     */
    private Token createNewToken(char tokenType, TokenParameter path) {
        if (path == null) return null;

        switch (tokenType) {
        case TOKEN_CONDITION: return new ConditionToken(tokens, path);
        case TOKEN_REPEAT: return new RepeatToken(tokens, path);
        case TOKEN_FOREACH: return new ForeachToken(tokens, path);
        case TOKEN_SWITCH: return new SwitchToken(tokens, path);
        case TOKEN_COUNT:
        case TOKEN_PATH_UP:
        case TOKEN_LOOP_INDEX:
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9': return new SubstitutionToken(tokens, path);
        default: return null;
        }
    }

    /**
     * Parses the rest of a token, through its closing '}', into a TokenParameter. It returns null
     * on any unexpected character or when the input ends first. '^', '@' and '#' must come before
     * digits; '@' and '-' forbid later digits; '-' forbids later '^' and '@'; '#' forbids '-'. For
     * example, "^^2}" gives two levels up and element 2, "0-}" gives element 0 reversed, and "0^}"
     * fails.
     */
    private TokenParameter compilePath(boolean noReverseLoop) {

        // With no digits, isParameterNumber stays false, which getObject treats as no value except
        // for counts, where the parameters themselves are counted, as in "{#}".
        int parameterType = TokenParameterType.TYPE_NUMBER;
        int parameterNumber = 0; // (for ASCII - '0')
        boolean isParameterNumber = false;
        int numLevelsUp = 0;
        boolean reverseLoop = false;

        boolean loopIndexAndPathUpAllowed = true;
        boolean reverseLoopAllowed = !noReverseLoop;
        boolean digitAllowed = true;

        while (currentIndex < inputString.length) {
                final char c = inputString[currentIndex++];

                switch (c) {

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    if (!digitAllowed) {
                        return null;
                    }
                    int digit = Character.digit(c, decimalBase);
                    // Digits accumulate in base 10 with no upper bound checked, so "12" gives 1 *
                    // 10 + 2 = 12 and a very long run wraps in int arithmetic.
                    parameterNumber = parameterNumber * decimalBase + digit;
                    isParameterNumber = true;
                    loopIndexAndPathUpAllowed = false;
                    break;

                case TOKEN_END:
                    // The closing brace ends the path, and currentIndex is left just after it for
                    // the compile loop.
                    return new TokenParameter(parameterType, isParameterNumber, parameterNumber, numLevelsUp, reverseLoop);

                // A count path counts the selected element, or the current parameters when no
                // digits follow.
                case TOKEN_COUNT:
                    if (!loopIndexAndPathUpAllowed) {
                        return null;
                    }
                    parameterType = TokenParameterType.TYPE_COUNT;
                    reverseLoopAllowed = false;
                    break;

                // A loop-index path ignores any number. Any '^' before it selects an outer loop
                // anchor of either kind, not an outer for-each's parameters.
                case TOKEN_LOOP_INDEX:
                    if (!loopIndexAndPathUpAllowed) {
                        return null;
                    }
                    parameterType = TokenParameterType.TYPE_LOOP_INDEX;
                    isParameterNumber = false;
                    loopIndexAndPathUpAllowed = false;
                    digitAllowed = false;
                    break;

                // Reversing must come last. It sets the loop direction and, for an '@' path, makes
                // the index count down from count - 1.
                case TOKEN_REVERSE_LOOP:
                    if (!reverseLoopAllowed) {
                        return null;
                    }
                    reverseLoop = true;
                    reverseLoopAllowed = false;
                    loopIndexAndPathUpAllowed = false;
                    digitAllowed = false;
                    break;

                // Each '^' climbs one enclosing for-each when resolving parameters, or one
                // enclosing loop of any kind for an '@' path.
                case TOKEN_PATH_UP:
                    if (!loopIndexAndPathUpAllowed) {
                        return null;
                    }
                    numLevelsUp++;
                    break;

                default:
                    return null;
                }
            }
        // The input ended before '}', so the token is incomplete and the compile loop keeps its
        // characters as text, as "{*" shows in the examples.
        return null;
    }

    // --- compiled format

    private interface TokenParameterType {
        /**
         * Selects how getObject resolves a path: by element number, by loop index, or as a count.
         */
        int TYPE_NUMBER = 0;
        int TYPE_LOOP_INDEX = 1;
        int TYPE_COUNT = 2;
    }

    //
    // base token (abstract)
    //
    private abstract class Token {
        // the parent token of this token
        private Token parent;
        // set when token is created, cleared when token is added to parent
        // used to distinguish between a token which has never been added and a token
        // which has just been end-blocked
        private boolean isNew;

        /**
         * The parent is the list the token sits in; for a branch list it is the structured token
         * that owns the branch.
         */
        public Token(Token parent) {
            this.parent = parent;
            isNew = true;
        }

        //
        // public methods to be overloaded
        //

        public abstract void apply(FormattingContext context);
        public abstract Token blockAlternative(TextFormat format, String alternativeValue);
        public abstract Token blockEnd(TextFormat format);

        //
        // accessors
        //

        public final Token getParent() { return parent; }
        /**
         * Names the list that should receive tokens after this one is attached. For plain tokens
         * it is their own parent, so compilation stays in the same list; StructuredToken overrides
         * it.
         */
        public Token getNewParent() { return parent; }
    }

    //
    // token array
    //
    private final class TokenList extends Token {
        /**
         * An ordered run of tokens. The root list has a null parent, and each branch list's parent
         * is the structured token owning it.
         */
        private Token[] list = new Token[defaultTokenListSize];
        private int size = 0;
        public TokenList(Token parent) { super(parent); }

        public void expandCapacity() {
            Token[] oldList = list;
            int newCapacity = (list.length * 3) / 2 + 1;
            list = new Token[newCapacity];
            System.arraycopy(oldList, 0, list, 0, size);
        }

        /**
         * Appends only tokens not yet attached and clears their flag. A structured token handed
         * back by blockAlternative or blockEnd is already attached, so compile's add is a no-op
         * instead of placing the token inside its own branch, where apply would recurse into
         * itself. Returns true either way.
         */
        public boolean add(Token token) {
            if (token.isNew) {
                if (size == list.length) {
                    expandCapacity();
                }
                list[size++] = token;
                token.isNew = false;
                return true;
            } else {
                return true;
            }
        }

        public int size() { return size; }

        /**
         * Children run in pattern order, each appending to the same context, so output order
         * matches pattern order.
         */
        public void apply(FormattingContext context) {
            for (int i = 0; i < size; i++) {
                list[i].apply(context);
            }
        }
        public Token blockAlternative(TextFormat format, String alternativeValue) {
            return null;
        }
        public Token blockEnd(TextFormat format) {
            return null;
        }
    }

    //
    // array of token arrays
    //
    private final class ListOfTokenList {
        /**
         * Switch cases by position; index 0 is the implicit case the SwitchToken constructor
         * creates.
         */
        private TokenList[] list = new TokenList[10];
        private int size = 0;
        public ListOfTokenList() { }

        public void expandCapacity() {
            TokenList[] oldList = list;
            int newCapacity = (list.length * 3) / 2 + 1;
            list = new TokenList[newCapacity];
            System.arraycopy(oldList, 0, list, 0, size);
        }

        public boolean add(TokenList tokenList) {
            if (size == list.length) {
                expandCapacity();
            }
            list[size++] = tokenList;
            return true;
        }

        public int size() { return size; }

        /**
         * Out-of-range positions, negative ones included, return null, letting a numeric switch
         * value beyond the cases fall back to the default.
         */
        public TokenList get(int index) { return (index >= 0 && index < size ? list[index] : null); }
    }

    //
    // path token parameter
    //
    private final class TokenParameter {

        /**
         * The parsed path, fixed once compilation ends and read on every apply.
         */
        int parameterType;
        boolean isParameterNumber;
        int parameterNumber;
        int numLevelsUp;
        boolean reverseLoop;

        public TokenParameter(int parameterType, boolean isParameterNumber, int parameterNumber, int numLevelsUp, boolean reverseLoop) {
            this.numLevelsUp = numLevelsUp;
            this.parameterType = parameterType;
            this.isParameterNumber = isParameterNumber;
            this.parameterNumber = parameterNumber;
            this.reverseLoop = reverseLoop;
        }

        /**
         * Resolves the path against the current context. Loop indices come from loopStack, which
         * holds repeat and for-each anchors; numLevelsUp 0 is the innermost loop.
         */
        public Object getObject(FormattingContext context) {
            try {
                if (parameterType == TokenParameterType.TYPE_LOOP_INDEX) {
                    LoopAnchor loopAnchor = context.loopStack.getFromTop(numLevelsUp);
                    if (loopAnchor == null) {
                        return null;
                    } else {
                        // For a reversed path, the index is mirrored. For example, with count 3
                        // and anchor index 0, it gives 3 - 0 - 1 = 2, so "{+@-}" in the first
                        // for-each element repeats twice.
                        return new Integer(reverseLoop ? loopAnchor.anchorLoopCount - loopAnchor.anchorLoopIndex - 1 : loopAnchor.anchorLoopIndex);
                    }
                } else {

                    Object parameters;
                    // With no '^', values come from the current parameters, which inside a
                    // for-each body are the current element. Each '^' steps out one more enclosing
                    // for-each and reads that anchor's saved outer parameters. In "{*1}{^0}{.}",
                    // "{^0}" reads element 0 of the parameters the loop started from.
                    if (numLevelsUp == 0) {
                        parameters = context.parameters;
                    } else {
                        // The cast holds because ForeachToken is the only code that pushes onto
                        // foreachStack, and it pushes ForeachAnchors.
                        ForeachAnchor foreachAnchor = (ForeachAnchor) context.foreachStack.getFromTop(numLevelsUp - 1);
                        parameters = (foreachAnchor == null ? null : foreachAnchor.anchorOuterParameters);
                    }

                    // For example, "{#0}" with parameters { persons } counts the five-element
                    // array and gives 5; with null parameters it counts null and gives 0.
                    if (parameterType == TokenParameterType.TYPE_COUNT) {
                        Object countedObject = (isParameterNumber ? TextList.getListElement(parameters, parameterNumber) : parameters);
                        return new Integer(TextList.getListCount(countedObject));
                    } else {
                        // "{n}" selects element n. A path with '^' but no digits, such as "{^}",
                        // carries no number and resolves to nothing.
                        if (isParameterNumber) {
                            return TextList.getListElement(parameters, parameterNumber);
                        } else { // no other cases...
                            return null;
                        }
                    }
                }
            }
            catch (NullPointerException e) {
                // a missing loop stack or parameter yields no value
                return null;
            }
        }

        public boolean isLoopReversed() { return reverseLoop; }
    }

    //
    // plain text token
    //
    private final class TextToken extends Token {
        /**
         * Keeps offsets into the pattern rather than a substring; apply copies those characters
         * from the context's inputString, which format always sets to the compiled pattern.
         */
        private int start, length;
        public TextToken(Token parent, int textStart, int textEnd) {
            super(parent);
            start = textStart;
            length = textEnd - textStart;
        }
        public void apply(FormattingContext context) {
            context.result.append(context.inputString, start, length);
        }
        public Token blockAlternative(TextFormat format, String alternativeValue) {
            return null;
        }
        public Token blockEnd(TextFormat format) {
            return null;
        }
    }

    //
    // substitution token
    //
    private final class SubstitutionToken extends Token {
        private TokenParameter path;
        public SubstitutionToken(Token parent, TokenParameter tokenParameter) {
            super(parent);
            path = tokenParameter;
        }
        /**
         * A null value prints nothing, so missing elements and loop indices outside any loop
         * vanish from the output; other values print through toString.
         */
        public void apply(FormattingContext context) {
            Object substitutedObject = path.getObject(context);
            if (substitutedObject != null) {
                context.result.append(substitutedObject.toString());
            }
        }
        public TokenParameter getPath() { return path; }
        public Token blockAlternative(TextFormat format, String alternativeValue) {
            return null;
        }
        public Token blockEnd(TextFormat format) {
            return null;
        }
    }

    //
    // combined token
    //
    private abstract class StructuredToken extends Token {
        /**
         * Base for block tokens: the path picks the value the block acts on, and newParent tracks
         * the branch compilation is currently filling.
         */
        private TokenParameter path;

        // the parent token for the next block
        protected Token newParent;

        public StructuredToken(Token parent, TokenParameter tokenParameter) {
            super(parent);
            path = tokenParameter;
        }

        public final TokenParameter getPath() { return path; }
        public final Token getNewParent() { return newParent; }

        /**
         * Closing a block makes the list holding this token current again. Returning this makes
         * compile's add a no-op, while getNewParent now yields that enclosing list.
         */
        public final Token blockEnd(TextFormat format) {
            newParent = getParent();
            return this;
        }
    }

    //
    // condition token
    //
    //
    private final class ConditionToken extends StructuredToken {
        /**
         * Branch 0 runs for a true value and branch 1 for a false one; branch 1 stays null until a
         * "{:}" appears.
         */
        private TokenList[] subtokens = new TokenList[2];
        public ConditionToken(Token parent, TokenParameter tokenParameter) {
            super(parent, tokenParameter);
            subtokens[0] = new TokenList(this);
            newParent = subtokens[0];
        }

        /**
         * With no "{:}" branch, a false value prints nothing. For example, "{?0}Mr {1}{:}Ms
         * {2}{.}" with Boolean.FALSE at index 0 prints the second branch.
         */
        public void apply(FormattingContext context) {
            Object parameter = getPath().getObject(context);
            int branchIndex = (booleanValue(parameter) ? 0 : 1);
            if (subtokens[branchIndex] != null) {
                subtokens[branchIndex].apply(context);
            }
        }

        /**
         * Each alternative creates a fresh second branch, so a later "{:}" replaces an earlier
         * one, and in "{?1}{1}{:}(null){:}(unknown){.}" only "(unknown)" can appear. The
         * alternative value is ignored.
         */
        public Token blockAlternative(TextFormat format, String alternativeValue) {
            // for now, conditions can have no more than two branches.
            subtokens[1] = new TokenList(this);
            newParent = subtokens[1];
            return this;
        }
    }

    //
    // LoopToken (abstract) token
    //
    private abstract class LoopToken extends StructuredToken {
        /**
         * Loops have a single body list, created with the token so compilation can fill it at
         * once.
         */
        protected TokenList subtoken;
        public LoopToken(Token parent, TokenParameter path) {
            super(parent, path);
            subtoken = new TokenList(this);
            newParent = subtoken;
        }
        /**
         * Loops reject alternatives, so a "{:}" inside a loop body is kept as literal text.
         */
        public final Token blockAlternative(TextFormat format, String alternativeValue) {
            return null;
        }
    }

    //
    // RepeatToken token
    //
    //
    private class RepeatToken extends LoopToken {
        public RepeatToken(Token parent, TokenParameter tokenParameter) {
            super(parent, tokenParameter);
        }

        /**
         * The count comes from intValue, so a missing or non-numeric value gives -1 and no
         * iterations. A reversed count of 5 runs the body with loop indices 4, 3, 2, 1, 0. The
         * anchor goes on loopStack for "{@}" paths in the body, and the current parameters stay as
         * they were.
         */
        public void apply(FormattingContext context) {
            Object parameter = getPath().getObject(context);
            int repeatCount = intValue(parameter);
            RepeatAnchor repeatAnchor = new RepeatAnchor(parameter, repeatCount, getPath().isLoopReversed());

            // Checking hasNext before the do-while keeps a zero or negative count from running the
            // body once.
            if (subtoken != null && repeatAnchor.hasNext()) {
                context.checkLoopStack();
                context.loopStack.push(repeatAnchor);

                do {
                    subtoken.apply(context);
                    repeatAnchor.next();
                } while (repeatAnchor.hasNext());

                // Popping lets tokens after the block see the enclosing loop again as the
                // innermost one.
                context.loopStack.pop();
            }
        }
    }

    //
    // ForeachToken token
    //
    //
    private final class ForeachToken extends LoopToken {
        public ForeachToken(Token parent, TokenParameter tokenParameter) {
            super(parent, tokenParameter);
        }

        /**
         * Resolves the iterated value in the current parameters, then swaps each element in as the
         * current parameters, so "{0}" in the body means element 0 of that element. The same
         * anchor goes on both stacks: foreachStack serves '^' parameter lookups and loopStack
         * serves '@' indices.
         */
        public void apply(FormattingContext context) {
            Object foreachParameters = getPath().getObject(context);
            // context.parameters, read before any swap, become the anchor's outer parameters for
            // '^' paths inside the body.
            ForeachAnchor foreachAnchor = new ForeachAnchor(context.parameters, foreachParameters, getPath().isLoopReversed());

            // An empty array or list, or a null value, skips the body and leaves the parameters
            // and stacks unchanged.
            if (subtoken != null && foreachAnchor.hasNext()) {

                Object formerContextParameters = context.parameters;

                context.checkForeachStack();

                context.foreachStack.push(foreachAnchor);

                // the anchor also serves as loop anchor, for loop index tokens

                context.checkLoopStack();
                context.loopStack.push(foreachAnchor);

                do {
                    // Each element replaces the current parameters; an element that is itself an
                    // array can then be indexed or iterated by inner tokens.
                    context.setParameters(foreachAnchor.next());
                    subtoken.apply(context);

                } while (foreachAnchor.hasNext());

                context.loopStack.pop();

                context.foreachStack.pop();

                // Restoring the parameters lets text after "{.}" resolve against the same values
                // as before the loop; the pops above restore the stack depth.
                context.parameters = formerContextParameters;
            }
        }
    }

    //
    // SwitchToken token
    //
    //
    private final class SwitchToken extends StructuredToken {
        /**
         * subtokenList holds the positional cases in order of appearance, subtokenMap the named
         * ones, and defaultToken the case marked "*".
         */
        private ListOfTokenList subtokenList;
        private HashMap subtokenMap;
        private TokenList defaultToken;
        public SwitchToken(Token parent, TokenParameter tokenParameter) {
            super(parent, tokenParameter);
            subtokenList = new ListOfTokenList();
            subtokenMap = new HashMap(defaultTokenMapSize);
            defaultToken = null;
            // The text right after "{%path}" forms case 0 under the empty-string name, so an
            // empty-string value also selects it.
            blockAlternative(TextFormat.this, "");
        }

        /**
         * A Number selects a case by position; anything else selects by the toString of its value,
         * and a miss falls to the default or prints nothing. For
         * "{%0}{:0}black{:1}red{:3}yellow{:-1}blue{:6}green{:8}white{:*}other{.}", positions are 0
         * (empty), 1 black, 2 red, 3 yellow, 4 blue, 5 green and 6 white. So Integer 4 prints
         * blue, Integer 0 prints nothing, Integer 8 falls to other, and the String "8" prints
         * white.
         */
        public void apply(FormattingContext context) {
            Object parameter = getPath().getObject(context);
            TokenList subtoken = null;
            if (parameter != null) {
                if (parameter instanceof Number) {
                    subtoken = subtokenList.get(intValue(parameter));
                } else {
                    subtoken = (TokenList) subtokenMap.get(parameter.toString());
                }
            }

            if (subtoken == null) {
                subtoken = defaultToken;
            }

            if (subtoken != null) {
                subtoken.apply(context);
            }
        }

        /**
         * Named and unnamed cases each take the next position; "*" takes none and becomes the
         * default, a later "*" replacing an earlier one. A repeated name maps to the later case.
         * In "black{:}red{:*}other{:}white", white is position 2, not 3.
         */
        public Token blockAlternative(TextFormat format, String alternativeValue) {
            TokenList newSwitchCase = new TokenList(this);
            if (alternativeValue != null && alternativeValue.equals(SWITCH_DEFAULT_CASE)) {
                defaultToken = newSwitchCase;
            } else {
                subtokenList.add(newSwitchCase);
                if (alternativeValue != null) {
                    subtokenMap.put(alternativeValue, newSwitchCase);
                }
            }
            newParent = newSwitchCase;
            return this;
        }
    }

    //
    // FormattingContext
    //
    private final class FormattingContext {
        /**
         * Per-call rendering state: the pattern for TextTokens, the current parameters, the output
         * buffer, and two stacks that are created only when a loop first runs.
         */
        public char[] inputString;
        public Object parameters;
        public StringBuffer result;
        /**
         * Until a loop runs, both stacks are null; a path that reads one then raises the
         * NullPointerException that getObject turns into no value.
         */
        public LoopAnchorStack loopStack;
        public LoopAnchorStack foreachStack;

        public FormattingContext(char[] inputString, StringBuffer buffer, Object parameters) {
            this.inputString = inputString;
            this.parameters = parameters;
            // A caller's buffer is appended to, never cleared, so earlier contents stay ahead of
            // this call's output.
            result = (buffer == null ? new StringBuffer() : buffer);
        }

        public String getResult() { return result.toString(); }

        public void checkLoopStack() { if (loopStack == null) loopStack = new LoopAnchorStack(); }
        public void checkForeachStack() { if (foreachStack == null) foreachStack = new LoopAnchorStack(); }
        public void setParameters(Object newParameters) { parameters = newParameters; }
    }

    //
    // mutators (Serializable support)
    //
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        // Only the pattern text is written; tokens and parameters are not. A deserialized instance
        // therefore has null parameters unless a format call passes some. writeUTF limits the
        // encoded pattern to 65535 bytes.
        // A null pattern is written as the empty one, which formats the same.
        s.writeUTF(inputString == null ? "" : new String(inputString));
    }

    /**
     * Deserialization does not run this class's constructors, so tokens is still null here and
     * compile rebuilds the tree. The parameter source is not restored and stays null.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        final String format = s.readUTF();
        inputString = (format == null ? null : format.toCharArray());
        compile();
    }

    //
    // Main
    //
    public static void main(String[] args) {
        // Runs each sample group in turn. Every printResult prints the output, or an error block
        // with result and reference when they differ; allTokenSample only formats and discards.
        allTokenSample ();
        exampleSubstitution();
        exampleCondition();
        exampleRepeat();
        exampleForeach();
        exampleSwitch();
        bigTests();

        System.err.println();
    }

    /**
     * Sample value type; its toString, first and last name joined by a space, is what a
     * substitution prints for a Person.
     */
    private static class Person {
        private String firstName, lastName;
        private boolean gender;
        public Person(String firstName, String lastName, boolean gender) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = gender;
        }
        public String toString() {
            return new StringBuffer().append(firstName).append(' ').append(lastName).toString();
        }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public boolean getGender() { return gender; }

        public static Person paul = new Person (/* gender:male */"Paul", "Smith", false);
        public static Person mary = new Person (/* gender:female */"Mary", "Smith", true);
        public static Person ben = new Person (/* gender:male */"Ben", "Dover", false);
        public static Person harry = new Person (/* gender:male */"Harry", "Cover", false);
        public static Person john = new Person (/* gender:male */"John", "Doe", false);
    }

    //
    // exampleSubstitution
    //
    private static void exampleSubstitution()
    {
        String title;
        String pattern;
        Object parameters;
        String reference;

        //
        // Substitution
        //

        title = "Substitution: example one";
        // An element may be substituted more than once; each "{1}" reads the same value.
        pattern = "{0} {1} is {2} {1}'s brother.";
        String[] strings = new String[] { "Paul", "Smith", "Mary" };
        parameters = strings;
        reference = "Paul Smith is Mary Smith's brother.";
        printResult(title, pattern, parameters, reference);

        //
        // Substitution test: potential conflict with special characters
        //

        title = "Substitution: example two";
        // Braces followed by a non-operator character, as in "{a" and "{b", stay literal, so
        // code-like text can mix with substitutions such as "{1}".
        pattern = "if (c) {a = 5} else {b = '{1}'}";
        reference = "if (c) {a = 5} else {b = 'Smith'}";
        printResult(title, pattern, parameters, reference);
        // format with the parameters given to the constructor
        title = "Substitution: example two (2)";
        String result = new TextFormat(pattern, parameters).format();
        printResult(title, result, reference);
        //
        title = "Substitution: example two (3)";
        result = format(pattern, parameters);
        printResult(title, result, reference);
        //
        title = "Substitution: example two (4)";
        // An unterminated path leaves the brace and operator as text.
        pattern = "{*";
        reference = "{*";
        printResult(title, pattern, parameters, reference);

        //
        // substitution for list of objects
        //

        title = "Substitution: example three";
        pattern = "{0} is {1}'s brother.";
        parameters = new Object[] { Person.paul, Person.mary };
        reference = "Paul Smith is Mary Smith's brother.";
        printResult(title, pattern, parameters, reference);

        title = "Substitution: example three (3)";
        // Substitution reaches elements through TextList.getListElement, which calls the
        // overridden get, so each element is transformed as it is read.
        TextList paul_mary_list = new TextList(new Person[] { Person.paul, Person.mary }) {
                    public Object get(int index) { return ((Person) super.get(index)).getFirstName().toUpperCase(); }
                };
        parameters = paul_mary_list;
        reference = "PAUL is MARY's brother.";
        printResult(title, pattern, parameters, reference);
    }

    //
    // exampleCondition
    //
    private static void exampleCondition()
    {
        String title;
        String pattern;
        Object[] array;
        Object parameters;
        String reference;

        //
        // Condition
        //
        Boolean male = Boolean.FALSE;
        Boolean married = Boolean.TRUE;

        title = "Condition: example one";
        // Boolean.FALSE at index 0 selects the second branch, and "{3}" after "{.}" prints in
        // either case.
        pattern = "{?0}Mr {1}{:}Ms {2}{.} {3}";
        array = new Object[] { male, "John", "Linda", "Smith", married };
        parameters = array;
        reference = "Ms Linda Smith";
        printResult(title, pattern, parameters, reference);

        title = "Condition: example two";
        // A condition nested in the false branch reads index 4, Boolean.TRUE, giving "Mrs".
        pattern = "{?0}Mr {1}{:}{?4}Mrs{:}Miss{.} {2}{.} {3}";
        reference = "Mrs Linda Smith";
        printResult(title, pattern, parameters, reference);

        title = "Condition: example three";
        pattern = "{0}: {?1}{1}{:}(unknown){.}";
        array = new Object[] { "Name", "Smith" };
        parameters = array;
        reference = "Name: Smith";
        printResult(title, pattern, parameters, reference);

        title = "Condition: example three (2)";
        // A null element is false, so the alternative prints.
        array = new Object[] { "Name", null };
        parameters = array;
        reference = "Name: (unknown)";
        printResult(title, pattern, parameters, reference);

        title = "Condition: example four";
        // The second "{:}" replaces the first alternative, so a null value prints "(unknown)" and
        // "(null)" is never reachable.
        pattern = "{0}: {?1}{1}{:}(null){:}(unknown){.}";
        parameters = array;
        printResult(title, pattern, parameters, reference);
    }

    //
    // exampleRepeat
    //
    private static void exampleRepeat()
    {
        String title;
        String pattern;
        Object[] array;
        Object parameters;
        String reference;

        //
        // Repeat
        //

        title = "Repeat: example one";
        // Integer 5 at index 0 runs the body five times.
        pattern = "/{+0}a{.}/";
        array = new Object[] { new Integer(5) };
        parameters = array;
        reference = "/aaaaa/";
        printResult(title, pattern, parameters, reference);

        title = "Repeat: example two";
        // A repeat leaves the parameters unchanged, so "{0}" in the body still reads the count
        // itself.
        pattern = "/{+0}{0}{.}/";
        array = new Object[] { new Integer(4) };
        parameters = array;
        reference = "/4444/";
        printResult(title, pattern, parameters, reference);

        title = "Repeat: example three";
        pattern = "/{+0}{?1}a{:}b {.}{.}/";
        array = new Object[] { new Integer(5), Boolean.FALSE };
        parameters = array;
        reference = "/b b b b b /";
        printResult(title, pattern, parameters, reference);

        //
        // Repeat and Loop index
        //

        title = "Repeat: example four";
        // "{?@}" tests the repeat index: 0 is false, so the first pass prints only "b" and the
        // other four print "ab".
        pattern = "/{+0}{?@}a{.}b{.}/";
        array = new Object[] { new Integer(5) };
        parameters = array;
        reference = "/babababab/";
        printResult(title, pattern, parameters, reference);

        title = "Repeat: example four (2)";
        pattern = "/{+0}{?@}b{:}a{.}{.}/";
        parameters = array;
        reference = "/abbbb/";
        printResult(title, pattern, parameters, reference);

        title = "Repeat: example four (3)";
        // Reversed, the indices run 4 down to 0, so the false branch for index 0 comes last.
        pattern = "/{+0-}{?@}b{:}a{.}{.}/";
        parameters = array;
        reference = "/bbbba/";
        printResult(title, pattern, parameters, reference);
    }

    //
    // exampleForeach
    //
    private static void exampleForeach()
    {
        String title;
        String pattern;
        Object[] array;
        Object parameters;
        String reference;

        //
        // Foreach
        //

        title = "For-each: example one";
        // Inside the loop "{0}" is element 0 of a String element, which is the string itself;
        // outside it is "Colors:".
        pattern = "{0}{*1} {0}{.}{2}";
        Object[] strings = new String[] { "red", "blue", "green" };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: red blue green;";
        printResult(title, pattern, parameters, reference);

        //
        // same output, built by formatting each element into a shared buffer
        //
        title = "For-each: example one (2)";
        // Each call appends to colorList; the StringBuffer is then substituted through its
        // toString.
        TextFormat intermediatePattern = new TextFormat(" {0}");
        StringBuffer colorList = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            intermediatePattern.format(new Object[] { strings[i] }, colorList);
        }
        pattern = "{0}{1}{2}";
        array = new Object[] { "Colors:", colorList, ";" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example one (3)";
        // The trailing '-' walks the array from its last element.
        pattern = "{0}{*1-} {0}{.}{2}";
        strings = new String[] { "red", "blue", "green" };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: green blue red;";
        printResult(title, pattern, parameters, reference);

        //
        // foreach two elts array
        //
        title = "For-each: example two";
        pattern = "{0}{*1} {0} is {1}{.}{2}";
        // Each element is a two-string array, so "{0}" and "{1}" pick within the pair.
        array = new Object[] { "Colors:", new Object[] { new String[] { "one", "red" }, new String[] { "two", "blue" }, new String[] { "three", "green" } }, ";" };
        parameters = array;
        reference = "Colors: one is red two is blue three is green;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example two (2)";
        pattern = "{0}{*1-} {0} is {1}{.}{2}";
        array = new Object[] { "Colors:", new Object[] { new String[] { "one", "red" }, new String[] { "two", "blue" }, new String[] { "three", "green" } }, ";" };
        parameters = array;
        reference = "Colors: three is green two is blue one is red;";
        printResult(title, pattern, parameters, reference);

        //
        // one element array (the String[] array)
        //
        title = "For-each: example three";
        pattern = "{0}{*1} {0}{.}{2}";
        strings = new String[] { "red" };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: red;";
        printResult(title, pattern, parameters, reference);

        //
        // same for one element String
        //
        title = "For-each: example three (2)";
        // A plain string acts as a one-element list, so the loop runs once with the string as its
        // element.
        String singleColor = "red";
        array = new Object[] { "Colors:", singleColor, ";" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example three (3)";
        pattern = "{0}{*1} {0}{.}{2}";
        // The single element is a String[], and "{0}" takes its first entry.
        strings = new String[][] { {"red", "rouge", "rot"} };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: red;";
        printResult(title, pattern, parameters, reference);
        //
        // zero element array
        //
        title = "For-each: example four";
        // An empty array skips the body, leaving only the surrounding text.
        strings = new String[] { };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors:;";
        printResult(title, pattern, parameters, reference);
        //
        // or null object
        //
        title = "For-each: example four (2)";
        // A null element counts 0 and likewise skips the body.
        strings = null;
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        //
        // simple masked tags
        //

        title = "For-each: example five";
        // "{^0}" reads "Keyword" from the parameters outside the loop, while "{0}" is the current
        // keyword.
        pattern =
                    "<{0}List>\n{*1}    <{^0}>\n        {0}\n    </{^0}>\n{.}</{0}List>\n";
        array =
                    new Object[] { "Keyword", new String[] { "formatting", "generator", "text" } };
        parameters = array;
        reference =
                    "<KeywordList>\n    <Keyword>\n        formatting\n    </Keyword>\n    <Keyword>\n        generator\n    </Keyword>\n    <Keyword>\n        text\n    </Keyword>\n</KeywordList>\n";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example five (2)";
        pattern =
                    "<{0}List>\n{*1}    <{0}>\n        {1}\n    </{0}>\n{.}</{0}List>\n";
        array =
                    new Object[] { "Keyword", new Object[] { new String[] { "Keyword", "formatting" }, new String[] { "Keyword", "generator" }, new String[] { "Keyword", "text" } } };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        //
        // foreach on an iterator
        //

        title = "For-each: example six";
        // The iterator is the whole parameter source; "{*0}" gets the iterator itself as element 0
        // and iterates it.
        pattern = "Characters:{*0} {0}{.}.";
        Person[] persons = new Person[] { Person.paul, Person.mary, Person.harry, Person.ben, Person.john };
        Iterator iterator = Arrays.asList(persons).iterator();
        parameters = iterator;

        reference = "Characters: Paul Smith Mary Smith Harry Cover Ben Dover John Doe.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example six (2)";
        Vector vector = new Vector(Arrays.asList(persons));
        // An Enumeration is iterated the same way.
        parameters = vector.elements();
        printResult(title, pattern, parameters, reference);

        //
        // for re-evocation of loop values
        //

        title = "For-each: example seven";
        // "{@}" appends each element's position within the loop.
        pattern = "{*0} {0}{@} = {1};{.}";
        Object[] varList = new Object[] {
            new Object[] { "var", new Integer(0) },
            new Object[] { "var", new Integer(1) },
            new Object[] { "var", new Integer(0) }
        };
        array = new Object[] { varList };
        parameters = array;
        reference = " var0 = 0; var1 = 1; var2 = 0;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seven (2)";
        // "{^0}" reaches "var" outside the loop, while "{0}" is the current number.
        pattern = "{*1} {^0}{@} = {0};{.}";
        array = new Object[] { "var", new Object[] { new Integer(0), new Integer(1), new Integer(0) } };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seven (3)";
        // The null element fails the condition but still advances the index, so the last line
        // reads var3.
        pattern = "{*1}{?0} {^0}{@} = {0};{.}{.}";
        array = new Object[] { "var", new String[] { "0", "1", null, "0" } };
        parameters = array;
        reference = " var0 = 0; var1 = 1; var3 = 0;";
        printResult(title, pattern, parameters, reference);

        //
        // not a foreach list: the loop index outside a loop is empty
        //

        title = "For-each: example eight";
        // With no loop running, "{@}" prints nothing.
        pattern = "{?0}{0}{@} = {1};{.}";
        array = new Object[] { "var", new Integer(1) };
        parameters = array;
        reference = "var = 1;";
        printResult(title, pattern, parameters, reference);

        //
        // separators only between elements
        //

        title = "For-each: example nine";
        strings = new String[] { "red", "blue", "green" };
        // The separator prints before every element but index 0.
        pattern = "{0} {*1}{?@}, {.}{0}{.}{2}";
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: red, blue, green;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example ten";
        // The condition has an empty false branch, which prints nothing.
        pattern = "{0} {*1}{?@}, {:}{.}{0} is {1}{.}{2}";
        array = new Object[] { "Colors:", new Object[] { new String[] { "one", "red" }, new String[] { "two", "blue" }, new String[] { "three", "green" } }, ";" };
        parameters = array;
        reference = "Colors: one is red, two is blue, three is green;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example eleven";
        strings = new String[] { "red" };
        pattern = "{0} {*1}{?@}, {:}{.}{0}{.}{2}";
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: red;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example eleven (2)";
        // A single string gives the same output as a one-element array.
        array = new Object[] { "Colors:", singleColor, ";" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example twelve";
        strings = new String[] { };
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        reference = "Colors: ;";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example twelve (2)";
        strings = null;
        array = new Object[] { "Colors:", strings, ";" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        //
        // deeply nested arrays in parameters
        //

        title = "For-each: example thirteen";
        // The inner "{*0}" iterates element 0 of each outer element: a Vector, a String[] and a
        // plain string, the last iterated once.
        pattern = "{0}:\n{*1}---\n{*0}  +{0}\n{.}\n{.}{2}.";
        Vector a = new Vector();
        a.add("a0");
        a.add("a1");
        a.add("a2");
        String[] b = new String[] { "b0" };
        String c = "c0";
        Object[] listOfAs = new Object[] { a };
        Object listOfBs = b;
        Object listOfCs = c;
        ArrayList listOfLetters = new ArrayList();
        listOfLetters.add(listOfAs);
        listOfLetters.add(listOfBs);
        listOfLetters.add(listOfCs);
        array = new Object[] { "letters", listOfLetters, "end" };
        parameters = array;
        reference = "letters:\n---\n  +a0\n  +a1\n  +a2\n\n---\n  +b0\n\n---\n  +c0\n\nend.";
        printResult(title, pattern, parameters, reference);

        //
        // and now a loop
        //

        title = "For-each: example thirteen (2)";
        // "{@}" inside the inner loop restarts at 0 for each outer element.
        pattern = "{0}:\n{*1}---\n{*0}  +{0}{@}\n{.}\n{.}{2}.";
        String singleA = "a";
        String singleB = "b";
        String singleC = "c";
        String[] a1 = new String[] { singleA, singleA, singleA };
        String[] b1 = new String[] { singleB };
        String c1 = singleC;
        Object[] listOfAs1 = new Object[] { a1 };
        Object listOfBs1 = b1;
        Object listOfCs1 = c1;
        Object[] listOfLetters1 = new Object[] { listOfAs1, listOfBs1, listOfCs1 };
        array = new Object[] { "letters", listOfLetters1, "end" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        // just to see we can access local and outer loop contexts in a nested loop

        title = "For-each: example thirteen (3)";
        // "{^1}" reads element 1 of the outer element ("a", "b", "c"), and "{^^2}" reads "=" from
        // the top-level parameters two loops out.
        pattern = "{0}:\n{*1}---\n{*0}  +{^1}{@} {^^2} {0}\n{.}\n{.}{3}.";
        String singleA2 = "a";
        String singleB2 = "b";
        String singleC2 = "c";
        Vector a2 = new Vector();
        a2.add(new Integer(1));
        a2.add(new Integer(5));
        a2.add(new Integer(3));
        Object[] b2 = new Object[] { new Integer(4) };
        Object c2 = new Integer(2);
        Object[] listOfAs2 = new Object[] { a2, singleA2 };
        Object listOfBs2 = new Object[] { b2, singleB2 };
        Object listOfCs2 = new Object[] { c2, singleC2 };
        ArrayList listOfLetters2 = new ArrayList();
        listOfLetters2.add(listOfAs2);
        listOfLetters2.add(listOfBs2);
        listOfLetters2.add(listOfCs2);
        array = new Object[] { "letters", listOfLetters2, "=", "end" };
        parameters = array;
        reference = "letters:\n---\n  +a0 = 1\n  +a1 = 5\n  +a2 = 3\n\n---\n  +b0 = 4\n\n---\n  +c0 = 2\n\nend.";
        printResult(title, pattern, parameters, reference);

        //
        // outer and inner loop indices
        //
        title = "For-each: example thirteen (4)";
        // "{^^1}" reads "var" from the top level, "{^@}" the outer loop index and "{@}" the inner
        // one; the leading and trailing braces stay literal.
        pattern = "{{*0}\n{*0}    {^^1}{^@}_{@} = {0};\n{.}{.}}";
        Object[] a3 = new Object[] { new Integer(1), new Integer(5), new Integer(3) };
        Object[] b3 = new Object[] { new Integer(4) };
        Object c3 = new Integer(2);
        Object[] values = new Object[] { new Object[] { a3 }, new Object[] { b3 }, new Object[] { c3 } };
        array = new Object[] { values, "var" };
        parameters = array;
        reference = "{\n    var0_0 = 1;\n    var0_1 = 5;\n    var0_2 = 3;\n\n    var1_0 = 4;\n\n    var2_0 = 2;\n}";
        printResult(title, pattern, parameters, reference);

        //
        // same with an iterator
        //
        title = "For-each: example thirteen (5)";
        Object[] a4 = new Object[] { new Integer(1), new Integer(5), new Integer(3) };
        Object[] b4 = new Object[] { new Integer(4) };
        Object c4 = new Integer(2);
        Object[] values1 = new Object[] { new Object[] { a4 }, new Object[] { b4 }, new Object[] { c4 } };
        TextList listOfList = new TextList(values1);
        // An iterator as element 0 is iterated like the array it came from.
        iterator = listOfList.iterator();
        array = new Object[] { iterator, "var" };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        //
        // like a matrix
        //

        title = "For-each: example fourteen";
        // "{+^1}" takes the count 4 from the outer parameters, while "{0}" in the repeat is still
        // the current letter.
        pattern = "{*0}{+^1}{0}{.} {.}";
        String[] letters = new String[] { "a", "b", "c" };
        Integer height = new Integer(4);
        array = new Object[] { letters, height };
        parameters = array;
        reference = "aaaa bbbb cccc ";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example fourteen (2)";
        pattern = "{*0}{+^1}{0}{@} {.}  {.}";
        reference = "a0 a1 a2 a3   b0 b1 b2 b3   c0 c1 c2 c3   ";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example fourteen (3)";
        // "{^@}" skips the repeat anchor and reads the for-each index.
        pattern = "{*0}{+^1}{0}{^@} {.}  {.}";
        reference = "a0 a0 a0 a0   b1 b1 b1 b1   c2 c2 c2 c2   ";
        printResult(title, pattern, parameters, reference);

        //
        // repeat and backwards repeat
        //

        title = "For-each: example fifteen";
        // The for-each index is the repeat count: a repeats 0 times, b once, c twice, each
        // followed by one more "{0}".
        pattern = "{*0}{+@}{0}{.}{0} {.}";
        String[] letters1 = new String[] { "a", "b", "c" };
        array = new Object[] { letters1 };
        parameters = array;
        reference = "a bb ccc ";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example fifteen (2)";
        pattern = "{*0-}{+@}{0}{.}{0} {.}";
        reference = "ccc bb a ";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example fifteen (3)";
        // "{+@-}" mirrors the index to 3 - i - 1 and also runs the repeat backwards, so a repeats
        // twice and c none.
        pattern = "{*0}{+@-}{0}{.}{0} {.}";
        reference = "aaa bb c ";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example fifteen (4)";
        pattern = "{*0-}{+@-}{0}{.}{0} {.}";
        reference = "c bb aaa ";
        printResult(title, pattern, parameters, reference);

        //
        // list of persons
        //

        title = "For-each: example sixteen";
        pattern = "Characters: {*0}{?@}, {.}{0}{.}.";
        array = new Object[] { persons /* Person array */ };
        parameters = array;
        reference = "Characters: Paul Smith, Mary Smith, Harry Cover, Ben Dover, John Doe.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example sixteen (2)";
        pattern = "Characters: {*0}{?@}, {.}{0}{.}.";
        // The element is an anonymous TextList whose get maps each Person to a first name.
        array = new Object[] { new TextList(persons) {
                        public Object get(int index) { return ((Person) super.get(index)).getFirstName(); }
        } };
        parameters = array;
        reference = "Characters: Paul, Mary, Harry, Ben, John.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example sixteen (3)";
        pattern = "Characters: {*0}{?@}, {.}{0}{.}.";
        array = new Object[] { new String[] { Person.paul.getFirstName(), Person.mary.getFirstName(), Person.harry.getFirstName(), Person.ben.getFirstName(), Person.john.getFirstName() } };
        parameters = array;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example sixteen (4)";
        pattern = "{*0}Last name: {1}  \tFirst name: {0}  \tGender: {?2}female{:}male{.}\n{.}";
        array = new Object[] { new TextList(persons) {
                        public Object get(int index) { Person person = (Person) super.get(index); return new Object[] { person.getFirstName(), person.getLastName(), new Boolean(person.getGender()) }; }
        } };
        parameters = array;
        reference = "Last name: Smith  \tFirst name: Paul  \tGender: male\nLast name: Smith  \tFirst name: Mary  \tGender: female\nLast name: Cover  \tFirst name: Harry  \tGender: male\nLast name: Dover  \tFirst name: Ben  \tGender: male\nLast name: Doe  \tFirst name: John  \tGender: male\n";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example sixteen (5)";
        pattern = "Characters: {*0}{?@}, {.}{0}{.}.";
        iterator = new TextList(persons).iterator();
        parameters = iterator;
        reference = "Characters: Paul Smith, Mary Smith, Harry Cover, Ben Dover, John Doe.";
        printResult(title, pattern, parameters, reference);

        //
        // A poor keyword list formatter (made richer with the count token).
        //

        title = "For-each: example seventeen";
        pattern = "{#0} characters: {*0}{?@}, {.}{0}{.}.";
        array = new Object[] { persons /* Person array */ };
        parameters = array;
        reference = "5 characters: Paul Smith, Mary Smith, Harry Cover, Ben Dover, John Doe.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seventeen (2)";
        // "{%#0}" switches on the count. 0 picks the empty case 0, 1 picks ": ", and 5 has no
        // position, so it falls to the default "s: ".
        pattern = "{#0} character{%#0}{:}: {:*}s: {.}{*0}{?@}, {.}{0}{.}.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seventeen (3)";
        array = new Object[] { Person.paul };
        parameters = array;
        reference = "1 character: Paul Smith.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seventeen (4)";
        array = new Object[] { };
        parameters = array;
        reference = "0 character.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seventeen (5)";
        parameters = null;
        printResult(title, pattern, parameters, reference);

        title = "For-each: example seventeen (6)";
        // "{#}" counts the current element, a three-entry array.
        pattern = "{*0}Last name: {1}  \tFirst name: {0}  \tGender: {?2}female{:}male{.} \t Num parameters: {#}\n{.}";
        array = new Object[] { new TextList(persons) {
                        public Object get(int index) { Person person = (Person) super.get(index); return new Object[] { person.getFirstName(), person.getLastName(), new Boolean(person.getGender()) }; }
        } };
        parameters = array;
        reference = "Last name: Smith  \tFirst name: Paul  \tGender: male \t Num parameters: 3\nLast name: Smith  \tFirst name: Mary  \tGender: female \t Num parameters: 3\nLast name: Cover  \tFirst name: Harry  \tGender: male \t Num parameters: 3\nLast name: Dover  \tFirst name: Ben  \tGender: male \t Num parameters: 3\nLast name: Doe  \tFirst name: John  \tGender: male \t Num parameters: 3\n";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example eighteen";
        // An iterator is not a list, so its count is 1.
        pattern = "Characters: {#0}";
        iterator = new TextList(persons).iterator();
        parameters = iterator;
        reference = "Characters: 1";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example eighteen (2)";
        vector = new Vector(Arrays.asList(persons));
        parameters = vector.elements();
        printResult(title, pattern, parameters, reference);

        //
        // Let's now extend TextIterator to a person iterator.
        //
        title = "For-each: example nineteen";
        pattern = "Characters:{*0} {0}{.}.";
        // The TextIterator subclass maps each Person to a first name, and the for-each uses it as
        // an ordinary Iterator.
        iterator = new TextIterator(new Vector(Arrays.asList(persons)).elements()) {
                        public Object next() { return ((Person) super.next()).getFirstName(); }
        };
        parameters = new Object[] { iterator };
        reference = "Characters: Paul Mary Harry Ben John.";
        printResult(title, pattern, parameters, reference);

        title = "For-each: example nineteen (2)";
        iterator = new TextIterator(Arrays.asList(persons).iterator()) {
                        public Object next() { return ((Person) super.next()).getFirstName(); }
        };
        parameters = new Object[] { iterator };
        printResult(title, pattern, parameters, reference);
    }

    //
    // exampleSwitch
    //
    private static void exampleSwitch()
    {
        String title;
        String pattern;
        Object[] array;
        Object parameters;
        String reference;

        //
        // Switch
        //

        title = "Switch: example one";
        // Integer 3 selects position 3, green.
        pattern = "{%0}black{:}red{:}yellow{:}green{:}blue{:}white{.}";
        array = new Object[] { new Integer(3) };
        parameters = array;
        reference = "green";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example one (2)";
        // The empty string matches case 0 by name.
        array = new Object[] { "" };
        parameters = array;
        reference = "black";
        printResult(title, pattern, parameters, reference);

        //
        // default alternative must be defined as '*' (SWITCH_DEFAULT_CASE const defined in pattern)
        //
        title = "Switch: example two";
        pattern = "{%0}black{:}red{:}yellow{:}green{:}blue{:}white{:*}other{.}";
        array = new Object[] { new Integer(3) };
        parameters = array;
        reference = "green";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example two (2)";
        // -1 and, below, 6 are out of range and the string " " matches no name, so each falls to
        // the default.
        array = new Object[] { new Integer(-1) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example two (3)";
        array = new Object[] { new Integer(6) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example two (4)";
        array = new Object[] { " " };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        //
        // default alternative can be anywhere
        //
        title = "Switch: example three";
        // The default case takes no position, so green is still position 3.
        pattern = "{%0}black{:}red{:}yellow{:*}other{:}green{:}blue{:}white{.}";
        array = new Object[] { new Integer(-1) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        //
        // other alternative patterns defined aren't considered as default alternative
        //
        title = "Switch: example three (2)";
        // The last "*" case wins, so only "different" is the default.
        pattern = "{%0}black{:*}other{:}red{:}yellow{:*}not same{:}green{:}blue{:*}different{:}white{.}";
        array = new Object[] { new Integer(-1) };
        parameters = array;
        reference = "different";
        printResult(title, pattern, parameters, reference);

        //
        // number cases are considered with unique sequence
        //
        title = "Switch: example four";
        // String values match case names here, while Integers pick by position, as the later cases
        // show.
        pattern = "{%0}{:0}black{:1}red{:3}yellow{:-1}blue{:6}green{:8}white{:*}other{.}";
        array = new Object[] { Integer.toString(-1) };
        parameters = array;
        reference = "blue";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (2)";
        array = new Object[] { Integer.toString(0) };
        parameters = array;
        reference = "black";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (3)";
        array = new Object[] { Integer.toString(4) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (4)";
        array = new Object[] { Integer.toString(8) };
        parameters = array;
        reference = "white";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (5)";
        array = new Object[] { new Integer(-1) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (6)";
        // Integer 0 picks the empty implicit case 0, which exists, so the default is not used.
        array = new Object[] { new Integer(0) };
        parameters = array;
        reference = "";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (7)";
        array = new Object[] { new Integer(4) };
        parameters = array;
        reference = "blue";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example four (8)";
        array = new Object[] { new Integer(8) };
        parameters = array;
        reference = "other";
        printResult(title, pattern, parameters, reference);

        //
        // Specifying the case configuration for a particular locale
        //
        title = "Switch: example five";
        // Named cases suit lookups by word; the default sits among them without shifting anything.
        pattern = "{%0}{:black}negro{:red}rojo{:yellow}amarillo{:green}verde{:blue}azul{:*}desconocido{:white}blanco{.}";
        String[] strings = new String[] { "yellow" };
        parameters = strings;
        reference = "amarillo";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example five (2)";
        strings = new String[] { "non listed" };
        parameters = strings;
        reference = "desconocido";
        printResult(title, pattern, parameters, reference);

        //
        // Switch and if
        //
        title = "Switch: example six";
        // The "{:}" after "deep" belongs to the nested condition because its branch is open; the
        // following "{:}" returns to the switch.
        pattern = "{%0}black{:}yellow{:}{?1}deep{:}light{.} blue{:}white{.}";
        array = new Object[] { new Integer(2), Boolean.TRUE };
        parameters = array;
        reference = "deep blue";
        printResult(title, pattern, parameters, reference);

        //
        // Switch and Switch
        //
        title = "Switch: example seven";
        // The inner "{.}" closes only the inner switch; Integer 1 then 0 selects "yellow".
        pattern = "{%0}black{:}{%1}yellow{:}blue{:}red{.}{:}white{.}";
        array = new Object[] { new Integer(1), new Integer(0) };
        parameters = array;
        reference = "yellow";
        printResult(title, pattern, parameters, reference);

        //
        // Switch on loop index and outer parameters
        //
        title = "Switch: example eight";
        pattern = "{*0}{%@}one  {:}two  {:}three{.} {0}\n{.}";
        array = new Object[] { new String[] { "a", "b", "c" } };
        parameters = array;
        reference = "one   a\ntwo   b\nthree c\n";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example eight (2)";
        // "{%^0}" reads Integer 1 from outside the loop, so every line prints the second case.
        pattern = "{*1}{%^0}one  {:}two  {:}three{.} {0}\n{.}";
        array = new Object[] { new Integer(1), new String[] { "a", "b", "c" } };
        parameters = array;
        reference = "two   a\ntwo   b\ntwo   c\n";
        printResult(title, pattern, parameters, reference);

        //
        // Translating an enum
        //
        title = "Switch: example nine";
        // The outer Integer 1 picks the same column of every color row.
        pattern = "{*0}{%^1}{0}{:}{1}{:}{2}{:}{3}{:}{4}{:}{5}{.} {.}";
        String[] reds = { "red", "rouge", "rot", "rojo", "vermelho", "rosso" };
        String[] greens = { "green", "vert", "grün", "verde", "verde", "verde" };
        String[] blues = { "blue", "bleu", "blau", "azul", "azul", "azuro" };
        String[] yellows = { "yellow", "jaune", "gelb", "amarillo", "amarelo", "giallo" };
        String[] blacks = { "black", "noir", "schwartz", "negro", "preto", "nero" };
        String[] whites = { "white", "blanc", "weiß", "blanco", "branco", "bianco" };
        Object[] colors = { reds, greens, blues, yellows, blacks, whites };
        array = new Object[] { colors, new Integer(1) };
        parameters = array;
        reference = "rouge vert bleu jaune noir blanc ";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example nine (2)";
        pattern = "{*0}{%0}{:black}schwartz{:red}rot{:yellow}gelb{:green}grün{:blue}blau{:*}unbekannt{:white}weiß{.} {.}.";
        // "" picks the empty case 0, and "back" falls to the default.
        array = new Object[] { new String[] { "black", "", "back", "yellow", "green", "red" } };
        parameters = array;
        reference = "schwartz  unbekannt gelb grün rot .";
        printResult(title, pattern, parameters, reference);

        title = "Switch: example nine (3)";
        // The string "3" matches no case name, so it prints the default.
        pattern = "{*0}{%0}{:0}zero{:1}one{:4}four{:5}five{:*}unknown{.} {.}.";
        array = new Object[] { new String[] { Integer.toString(5), Integer.toString(0), Integer.toString(3), Integer.toString(1) } };
        parameters = array;
        reference = "five zero unknown one .";
        printResult(title, pattern, parameters, reference);
    }

    //
    // bigTests
    //
    private static void bigTests()
    {
        String title;
        String pattern;
        Object[] array;
        Object parameters;
        String reference;

        title = "Test big one";
        // Combines literal braces, nested conditions, loops over a null and over strings, and
        // nested for-each over mixed arrays.
        pattern = "{0} {1} is {2} {1}'s brother.\nif (c) {a = 5} else {b = '{1}'}.\n<{?12}hello{?12}hi{:}ave{.}{:}salut{.}>\n{*9}+{0}+{1}\n{.}{*15}${0}$\n{.}{*16}!{0}!\n{.}{*9}>{*0}>{0}{.}{.}\nthat's all folks!";
        array = new Object[] {
            "John", "Smith", "Paul", "three", "four", "five", "six", "seven", "eight", new Object[] { "ninety-one", new String[] { "ninety-two", "ninety-two and a half" }, "ninety-three" }, new Integer(10), new Integer(11), Boolean.TRUE, Boolean.FALSE, "fourteen", null, "sixteen"
        };
        parameters = array;
        reference = "John Smith is Paul Smith's brother.\nif (c) {a = 5} else {b = 'Smith'}.\n<hellohi>\n+ninety-one+\n+ninety-two+ninety-two and a half\n+ninety-three+\n!sixteen!\n>>ninety-one>>ninety-two>>ninety-three\nthat's all folks!";
        printResult(title, pattern, parameters, reference);
    }

    //
    // allTokenSample
    //
    private static void allTokenSample()
    {
        String pattern;
        Object[] array;
        Object parameters;

        // Results are discarded; these calls only run the parser and formatter.
        pattern = "{0} {1} is {2} {1}'s brother.";
        String[] strings = new String[] { "Paul", "Smith", "Mary" };
        parameters = strings;
        TextFormat.format(pattern, parameters);

        pattern = "{?0}Mr {1}{:}Ms {2}{.} {3}";
        array = new Object[] { Boolean.FALSE, "John", "Linda", "Smith", Boolean.TRUE };
        parameters = array;
        TextFormat.format(pattern, parameters);

        pattern = "Colors:{*1} {0}{.};";
        array = new Object[] { new String[] { "red", "blue", "green" } };
        TextFormat.format(pattern, array);

        pattern = "/{+0}a{.}/";
        array = new Object[] { new Integer( 5) };
        TextFormat.format(pattern, array);

        pattern = "{%0}black{:}red{:}yellow{:}green{:}blue{:}white{.}";
        array = new Object[] { new Integer(3) };
        TextFormat.format(pattern, array);
    }

    //
    // tool methods: print results and detect errors
    //
    private static void printResult(String title, String pattern, Object parameters, String reference)
    {
        // Compiles with no constructor parameter, so format(parameters) supplies the values.
        TextFormat formatter = new TextFormat(pattern);
        String result = formatter.format(parameters);

        printResult(title, result, reference);
    }
    private static void printResult(String title, String result, String reference)
    {
        if (title != null) {
            char[] line = new char[title.length()];
            Arrays.fill(line, '-');
            System.out.println();
            System.out.println(line);
            System.out.println(title);
            System.out.println(line);
        }

        // The comparison is exact, so whitespace and newlines must match the reference.
        if (result.equals(reference)) {
            System.out.println(result);
        } else {
            System.out.println("*** error ***");
            System.out.println("--- result ------------------------------------");
            System.out.println(result);
            System.out.println("--- reference ---------------------------------");
            System.out.println(reference);
        }
    }
}
