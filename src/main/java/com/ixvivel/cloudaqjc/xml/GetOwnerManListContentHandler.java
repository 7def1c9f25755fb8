/*
 * A SAX handler that collects responsible-person records and stores them through the
 * AqjcUserDBOperation singleton. Text inside ID, ProjectID, OwnerMan and MyVersion elements fills
 * the current OwnerMan. The end of an OwnerManInfo element adds that OwnerMan to the list and
 * starts a fresh one. The database is written only in endDocument, so a parse that fails earlier
 * stores no records.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 项目责任人xml解析器
 *
 */
public class GetOwnerManListContentHandler extends DefaultHandler
{
    /** xml标签 */
    private String tagName;
    /**
     * Recreated at each start tag, this buffer gathers text that arrives across several
     * characters() calls. Each setter receives the text gathered so far, so the final call for an
     * element leaves the complete value.
     */
    private StringBuilder sb;
    /** 对象保存责任人的信息 */
    private OwnerMan tempBean;
    /** 用来保存责任人列表 */
    private List<OwnerMan> ownerList;
    /** 用户数据操作器 */
    private AqjcUserDBOperation udb;

    public GetOwnerManListContentHandler()
    {
        super();
        udb =  AqjcUserDBOperation.getInstance();
        ownerList = new ArrayList<OwnerMan>();
        tempBean = new OwnerMan();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);

        if (tagName.equals("ID"))
        {
            tempBean.setId(sb.toString());
        }
        else if (tagName.equals("ProjectID"))
        {
            tempBean.setProjectId(sb.toString());
        }
        else if (tagName.equals("OwnerMan"))
        {
            tempBean.setOwnerMan(sb.toString());
        }
        else if (tagName.equals("MyVersion"))
        {
            // Text in MyVersion must be an integer. Otherwise parseInt throws
            // NumberFormatException, which ends the parse before endDocument.
            tempBean.setMyVersion(Integer.parseInt(sb.toString()));
        }
    }

    @Override
    public void endDocument() throws SAXException
    {
        // Records are inserted one by one in document order.
        for(int i = 0;i < ownerList.size();i++)
        {
            udb.insertOwnerMan(ownerList.get(i));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Clearing the tag name means whitespace that follows an end tag is not routed to the
        // field just closed.
        tagName = "";
        // 闭合标签
        if (localName.equals("OwnerManInfo"))
        {
            ownerList.add(tempBean);
            // 创建一个临时对象
            tempBean = new OwnerMan();
        }
    }

    @Override
    public void startDocument() throws SAXException
    {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        sb = null;
        sb = new StringBuilder();
        // tagName keeps the opened element until an end tag clears it, and characters() routes
        // text by it.
        this.tagName = localName;
    }
}
