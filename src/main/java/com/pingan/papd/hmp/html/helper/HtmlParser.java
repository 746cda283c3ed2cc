/*
 * Lets one TagHandler see, and optionally take over, every tag of an HTML string converted by
 * Html.fromHtml. fromHtml puts a self-closing inject tag in front of the text. Html does not know
 * that tag, so it hands it to handleTag, which takes the reader's current content handler (Html's
 * own converter) and installs this object in its place. From then on every SAX event passes
 * through here. startElement asks the handler first and forwards the tag only when it was not
 * taken. endElement pops the matching decision. All other events are forwarded unchanged. One
 * instance serves exactly one parse, because the swapped handler, the output and the stack belong
 * to that parse.
 */
package com.pingan.papd.hmp.html.helper;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * Html.fromHtml with a tag handler that sees every tag with its attributes first; a tag it
 * handles (returns true for) is not handled by Html itself.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    private static final String INJECT_TAG = "inject";

    private final TagHandler handler;
    private ContentHandler wrapped;
    private Editable text;
    /**
     * One entry per open tag, recording whether the handler took it, so that each closing tag is
     * treated the same way as its opening tag.
     */
    private final ArrayDeque<Boolean> handledTags = new ArrayDeque<>();

    private HtmlParser(TagHandler handler) {
        this.handler = handler;
    }

    public static Spanned fromHtml(String html, TagHandler handler) {
        // Each call builds a fresh parser, because wrapped and text are bound to the single parse
        // that the injected tag starts.
        return Html.fromHtml("<" + INJECT_TAG + "/>" + html, null, new HtmlParser(handler));
    }

    /** The value of the attribute of that name, or null. */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            // Matches on the local name only and returns the first match, so an attribute with a
            // namespace prefix is found by its bare name.
            if (name.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call does anything. Later calls are Html passing on tags that reached it
        // through this parser, and those are already handled in startElement and endElement.
        if (wrapped == null) {
            // the injected first tag: from here on every tag passes through this parser
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // The injected tag's opening passed before the swap, but its closing arrives through
            // endElement. This FALSE entry makes that closing go on to Html, so that Html sees a
            // matching pair.
            handledTags.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        boolean handled = handler.handleTag(true, localName, text, atts);
        handledTags.addLast(handled);
        if (!handled) {
            wrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // An empty stack gives null, and such a closing tag is forwarded to Html rather than
        // dropped.
        Boolean handled = handledTags.pollLast();
        if (handled == null || !handled) {
            wrapped.endElement(uri, localName, qName);
        }
        // The handler is told of every closing tag, taken or not, including the injected one, and
        // always with null attributes. It must therefore track its own open tags if it needs them.
        handler.handleTag(false, localName, text, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // The remaining callbacks go to Html's converter unchanged, so only the choice of which
        // tags to pass differs from a plain Html.fromHtml.
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
