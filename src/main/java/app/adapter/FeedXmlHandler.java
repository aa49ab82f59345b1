/*
 * Parses an XML feed with SAX into one ChannelInfo holding top-level values plus a list of
 * FormRecord entries, each of which can carry a list of ReportRecord entries. Either constructor
 * stores its input and parses at once, so the results sit in the public fields when construction
 * returns, and getChannel hands back the channel. characters gathers text into textBuffer,
 * startElement creates records for channel, item, item_subs and item_sub, and endElement copies
 * the gathered text into a setter chosen by tag name and by the inItem and inItemSub flags, then
 * clears the buffer. The same tag name lands in different setters depending on nesting, so the
 * flags must change in step with the start and end tags. Any exception raised while parsing stops
 * the parse quietly and leaves whatever was built up to that point.
 */
package app.adapter;

import android.app.Activity;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts as both SAX handler and result holder: the callbacks below write into the same public
 * fields that callers read afterwards. Nothing here clears items or channel between parses, so one
 * instance serves one document.
 */
public class FeedXmlHandler
  extends DefaultHandler
{
  /**
   * Text gathered since the last end tag that cleared it. It is null until the first characters
   * call, so an element that ends before any text has been seen passes null to its setter.
   * endElement resets it to the empty string after each of its three field blocks, which keeps one
   * element's text out of the next.
   */
  public String textBuffer;
  
  /**
   * Record for the item element currently open. startElement replaces it at each item start tag,
   * endElement appends it to items at the matching end tag, and the item_subs end tag attaches the
   * collected itemSubs to it, so item_subs is expected to sit inside an item.
   */
  public FormRecord item;
  /**
   * Record for the current item_sub element; a new one is made at each item_sub start tag and it
   * is added to itemSubs when that element closes.
   */
  public ReportRecord itemSub;
  /**
   * These parser objects are rebuilt from a fresh factory on every call to parseText or
   * parseStream and are kept in fields only as the last ones used.
   */
  public SAXParser parser;
  public SAXParserFactory factory;
  public XMLReader reader;
  /**
   * Byte input for parseStream, set by the stream constructor.
   */
  public InputStream stream;
  public InputSource source;
  /**
   * Input for parseText, already trimmed by the string constructor.
   */
  public String xmlText;
  
  /**
   * Top-level result. It stays null until a channel start tag is seen, and a second channel start
   * tag replaces the first with a new empty instance.
   */
  public ChannelInfo channel;
  /**
   * Every item that closes is appended here in the order its end tag appears. The list is made in
   * the constructor before parsing because endElement adds to it, and it is passed to the channel
   * when the channel element closes.
   */
  public List items;
  /**
   * Collects the item_sub records of one item_subs element; each item_subs start tag begins a new
   * list, and its end tag hands that list to the current item.
   */
  public List itemSubs;
  
  /**
   * Parses xmlText. Each call builds its own factory, parser and reader, registers this object as
   * the content handler and runs the parse to completion before returning. trimText is left as it
   * is, which on the string constructor path means false.
   */
  public final void parseText()
  {
    try
    {
      this.factory = SAXParserFactory.newInstance();
      this.parser = this.factory.newSAXParser();
      this.reader = this.parser.getXMLReader();
      // Registering this object is what routes the start, end and character events to the methods
      // below; without it the parse would run with no effect on the fields.
      this.reader.setContentHandler(this);
      // External entities resolve to nothing
      this.reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      // A character stream is used, so the parser reads the already decoded string and an encoding
      // named in the XML declaration does not change how the text is read.
      this.source = new InputSource();
      this.source.setCharacterStream(new StringReader(this.xmlText));
      // Any exception, including one thrown from a callback such as a failed number parse in
      // endElement, is caught by the surrounding handler and dropped. The fields then keep
      // everything set before the failure, for example items closed so far, while a channel that
      // never reached its end tag has not received the item list.
      this.reader.parse(this.source);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Parses stream the same way parseText parses its string, but first turns on trimText so
   * whitespace sitting between tags is not carried into the next element's value.
   */
  public final void parseStream()
  {
    // This has to happen before the parse starts, because characters reads the flag on every call.
    this.trimText = Boolean.valueOf(true);
    try
    {
      this.factory = SAXParserFactory.newInstance();
      this.parser = this.factory.newSAXParser();
      this.reader = this.parser.getXMLReader();
      this.reader.setContentHandler(this);
      // External entities resolve to nothing
      this.reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      // Wrapping the byte stream lets the parser work out the character encoding from the bytes
      // and the XML declaration.
      this.source = new InputSource(this.stream);
      this.reader.parse(this.source);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * True between an item start tag and its end tag. Together with inItemSub it picks which of the
   * three field blocks in endElement runs.
   */
  public Boolean inItem = Boolean.valueOf(false);
  /**
   * Set at each item_sub start tag but cleared only when the enclosing item_subs element ends, so
   * it stays true between sibling item_sub elements as well as inside them.
   */
  public Boolean inItemSub = Boolean.valueOf(false);
  
  /**
   * Parses the stream right away. When the constructor returns, channel and items hold the parsed
   * result or whatever was built before a failure.
   */
  public FeedXmlHandler(Activity activity, InputStream stream)
  {
    // The list must exist before parsing, since each item end tag appends to it.
    this.items = new ArrayList();
    this.stream = stream;
    parseStream();
  }
  
  /**
   * Parses the given XML text right away with trimText off, so values in this mode keep leading
   * whitespace that sat between the previous tag and the element's own text.
   */
  public FeedXmlHandler(Activity activity, String xmlText)
  {
    this.items = new ArrayList();
    // Trimming removes whitespace before the XML declaration, which XML requires to come first in
    // the document. A null argument throws here, outside the try in parseText.
    this.xmlText = xmlText.trim();
    parseText();
  }
  
  /**
   * Returns null when the document had no channel element or the parse failed before reaching one.
   */
  public ChannelInfo getChannel()
  {
    return this.channel;
  }
  
  /**
   * Declared false so the string path keeps raw text; parseStream switches it to true before
   * parsing. For "<channel>\n  <header>Hi</header>" the header value is "Hi" with trimText and "\n
   * Hi" without it, because the whitespace after the channel tag is still in the buffer when "Hi"
   * arrives.
   */
  public Boolean trimText = Boolean.valueOf(false);
  
  /**
   * Called by the parser for each run of text, possibly several times per element. Each call joins
   * the new chunk to the buffer and then runs every rewrite over the whole joined buffer, so text
   * from earlier chunks is rewritten again. For example, a first chunk delivered as
   * "&amp;amp;amp;" ends as "&amp;" after the two passes, and a following chunk "x" turns the
   * buffer into "&x".
   */
  @Override
  public void characters(char[] ch, int start, int length)
  {
    // With trimText, leading whitespace of the text gathered so far is dropped before the next
    // chunk is appended. Chunks "ab " and "cd" give "ab cd" in both modes. The last chunk itself
    // is never trimmed, so trailing whitespace stays.
    String str = this.textBuffer;
    // The first call after construction finds null and starts from the empty string.
    if (str == null) {
      str = "";
    } else if (this.trimText.booleanValue()) {
      // The anchored pattern with replaceFirst removes only the leading run of whitespace;
      // whitespace inside or at the end of the buffer stays.
      str = this.textBuffer.replaceFirst("^\\s+", "");
    } else {
      str = this.textBuffer;
    }
    // Exactly length characters from start are copied out, since the parser may reuse the array
    // after this call returns.
    this.textBuffer = new String(ch, start, length);
    this.textBuffer = (str + this.textBuffer);
    // Because the parser has already resolved character references, the literal text "&#92;" can
    // only reach this point when the source escaped its ampersand, as in "&amp;#92;". The next
    // line treats "&#93;" the same way.
    this.textBuffer = this.textBuffer.replaceAll("&#92;", "[");
    this.textBuffer = this.textBuffer.replaceAll("&#93;", "]");
    // The parser has already decoded standard entities, so these rewrites only see text that was
    // escaped twice in the source. For example, "&amp;amp;" in the XML arrives here as "&amp;" and
    // becomes "&".
    this.textBuffer = this.textBuffer.replaceAll("&amp;", "&");
    // replaceAll takes a regular expression, but none of these patterns holds a metacharacter and
    // no replacement holds a dollar sign or backslash, so each one matches and substitutes its
    // text literally.
    this.textBuffer = this.textBuffer.replaceAll("&quot;", "\"");
    // The Java literal "\\n" is the two characters backslash and n, and replace works on plain
    // text, so a literal backslash-n written in the feed becomes a real newline; the next line
    // does the same for backslash-r.
    this.textBuffer = this.textBuffer.replace("\\n", "\n");
    this.textBuffer = this.textBuffer.replace("\\r", "\r");
    // This runs after the "\\n" rewrite, so the literal text "&#xD;" followed by a backslash-n has
    // already become "&#xD;" plus a newline. Both forms collapse to one space. Moving this above
    // that line would change the result.
    this.textBuffer = this.textBuffer.replace("&#xD;\n", " ");
    // Running the "&amp;" rewrite a second time unwraps one more level. "&amp;amp;" becomes
    // "&amp;" at the first pass and "&" here.
    this.textBuffer = this.textBuffer.replaceAll("&amp;", "&");
  }
  
  /**
   * Nothing to finish here: results already sit in the fields, and callers read them after the
   * constructor returns.
   */
  @Override
  public void endDocument()
  {
  }
  
  /**
   * Handles a closing tag in two stages. First the structural tags close records: channel receives
   * the item list, item is appended to items, item_subs is attached to the current item, and the
   * matching flag is cleared. Then one block chosen by the flags copies textBuffer into the setter
   * whose tag name matches. The tests are separate ifs rather than else-if, but the names within
   * each block are distinct, so at most one field setter runs per tag.
   */
  @Override
  public void endElement(String uri, String localName, String qName)
  {
    // Uses the channel created at its start tag; closing a channel that never opened leaves
    // channel null, and the resulting exception ends the parse.
    if (qName.equalsIgnoreCase("channel"))
    {
      this.channel.setItems(this.items);
    }
    else if (qName.equals("item"))
    {
      // The flag is cleared before the field blocks run, so the item tag itself then falls into
      // the top-level block, which has no entry for it and only clears the buffer.
      this.items.add(this.item);
      this.inItem = Boolean.valueOf(false);
    }
    else if (qName.equals("item_subs"))
    {
      // inItem is still true here, so the item_subs tag then reaches the item-level block, which
      // only clears the buffer.
      this.item.setItemList(this.itemSubs);
      this.inItemSub = Boolean.valueOf(false);
    }
    // Top-level block, used when no item is open. Tag names shared with items are told apart only
    // by this test: a case_no outside any item goes to channel.setCaseNo, while one inside an item
    // goes to setGroupCode further down.
    if ((!this.inItem.booleanValue()) && (!this.inItemSub.booleanValue()))
    {
      if (qName.equalsIgnoreCase("header")) {
        // Text values are stored as gathered, without trimming, so on the string path they can
        // begin with the whitespace that preceded the element's text.
        this.channel.setHeader(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("current_page")) {
        // Surrounding whitespace is ignored, and empty text maps to 0. Any other non-digit text
        // throws and ends the parse.
        this.channel.setCurrentPage(Integer.parseInt(this.textBuffer.trim().equals("") ? "0" : this.textBuffer.trim()));
      }
      if (qName.equalsIgnoreCase("page_per_records")) {
        this.channel.setPagePerRecords(Integer.parseInt(this.textBuffer.trim().equals("") ? "0" : this.textBuffer.trim()));
      }
      if (qName.equalsIgnoreCase("total_page")) {
        this.channel.setTotalPage(Integer.parseInt(this.textBuffer.trim().equals("") ? "0" : this.textBuffer.trim()));
      }
      if (qName.equalsIgnoreCase("page_datetime_generate")) {
        this.channel.setPageDatetimeGenerate(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("date")) {
        this.channel.setDate(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_case_category")) {
        this.channel.setOptionCaseCategory(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_agency_category")) {
        this.channel.setOptionAgencyCategory(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_country")) {
        this.channel.setOptionCountry(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_state")) {
        this.channel.setOptionState(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_division")) {
        this.channel.setOptionDivision(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_district")) {
        this.channel.setOptionDistrict(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_locality")) {
        this.channel.setOptionLocality(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_floor")) {
        this.channel.setOptionFloor(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_case_status")) {
        this.channel.setOptionCaseStatus(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_assignment_status")) {
        this.channel.setOptionAssignmentStatus(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_ic_type")) {
        this.channel.setOptionIcType(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_satisfy")) {
        this.channel.setOptionSatisfy(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_department")) {
        this.channel.setOptionDepartment(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_unit")) {
        this.channel.setOptionUnit(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_action_officer")) {
        this.channel.setOptionActionOfficer(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("option_root_cause")) {
        this.channel.setOptionRootCause(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_public_user")) {
        this.channel.setIsPublicUser(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_id")) {
        this.channel.setUserId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_status")) {
        this.channel.setUserStatus(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_name")) {
        this.channel.setUserName(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_email")) {
        this.channel.setUserEmail(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_ic_new")) {
        this.channel.setUserIcNew(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_ic_old")) {
        this.channel.setUserIcOld(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_country_raw")) {
        this.channel.setUserCountryRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_country")) {
        this.channel.setUserCountry(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_state_raw")) {
        this.channel.setUserStateRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_state")) {
        this.channel.setUserState(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_division_raw")) {
        this.channel.setUserDivisionRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_division")) {
        this.channel.setUserDivision(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_district_raw")) {
        this.channel.setUserDistrictRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_district")) {
        this.channel.setUserDistrict(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_address")) {
        this.channel.setUserAddress(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_phone_home")) {
        this.channel.setUserPhoneHome(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_phone_office")) {
        this.channel.setUserPhoneOffice(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_phone_fax")) {
        this.channel.setUserPhoneFax(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("login_method")) {
        this.channel.setLoginMethod(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_type")) {
        this.channel.setUserType(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_passport")) {
        this.channel.setUserPassport(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("mobile_no")) {
        this.channel.setMobileNo(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_ic_type_raw")) {
        this.channel.setUserIcTypeRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_ic_type")) {
        this.channel.setUserIcType(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_ic_no")) {
        this.channel.setUserIcNo(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_login_id")) {
        this.channel.setUserLoginId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_login_id_xx")) {
        this.channel.setUserLoginIdXx(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_hide_case")) {
        this.channel.setUserHideCase(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_prefer_lang")) {
        this.channel.setUserPreferLang(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("permission_secondary_update")) {
        this.channel.setPermissionSecondaryUpdate(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("user_secondary_account")) {
        this.channel.setUserSecondaryAccount(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_no")) {
        this.channel.setCaseNo(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_status_raw")) {
        this.channel.setCaseStatusRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_status")) {
        this.channel.setCaseStatus(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("message")) {
        this.channel.setMessage(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark")) {
        this.channel.setRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_rejected_case")) {
        this.channel.setIsRejectedCase(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_datetime_created_raw")) {
        this.channel.setCaseDatetimeCreatedRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_datetime_created")) {
        this.channel.setCaseDatetimeCreated(this.textBuffer);
      }
      // A name element is read here only outside items. Inside an item_sub it goes to
      // setTitleLabel, and at item level outside item_subs no setter takes it, so its text is
      // dropped when the buffer is cleared.
      if (qName.equalsIgnoreCase("name")) {
        this.channel.setName(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address_1")) {
        this.channel.setAddress1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address_2")) {
        this.channel.setAddress2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address_3")) {
        this.channel.setAddress3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address_4")) {
        this.channel.setAddress4(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address_5")) {
        this.channel.setAddress5(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("tel_no_1")) {
        this.channel.setTelNo1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("tel_no_2")) {
        this.channel.setTelNo2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("tel_no_3")) {
        this.channel.setTelNo3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("sms_no_1")) {
        this.channel.setSmsNo1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("sms_no_2")) {
        this.channel.setSmsNo2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("sms_no_3")) {
        this.channel.setSmsNo3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_no_1")) {
        this.channel.setFaxNo1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_no_2")) {
        this.channel.setFaxNo2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_no_3")) {
        this.channel.setFaxNo3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("email_1")) {
        this.channel.setEmail1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("email_2")) {
        this.channel.setEmail2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("email_3")) {
        this.channel.setEmail3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("website_1")) {
        this.channel.setWebsite1(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("website_2")) {
        this.channel.setWebsite2(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("website_3")) {
        this.channel.setWebsite3(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_remark")) {
        this.channel.setTotalRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_use_map")) {
        this.channel.setIsUseMap(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("map_longitude")) {
        this.channel.setMapLongitude(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("map_latitude")) {
        this.channel.setMapLatitude(this.textBuffer);
      }
      // attachment_link has three destinations by nesting: setAttachmentLink here, setBetaCode on
      // an item, and setLabelText on an item_sub.
      if (qName.equalsIgnoreCase("attachment_link")) {
        this.channel.setAttachmentLink(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_category_label_raw")) {
        this.channel.setCaseCategoryLabelRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_category_label")) {
        this.channel.setCaseCategoryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_complexity_note")) {
        this.channel.setCaseComplexityNote(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_status_remark")) {
        this.channel.setCaseStatusRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_old_case")) {
        this.channel.setIsOldCase(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("permission_follow_up")) {
        this.channel.setPermissionFollowUp(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("permission_rating_add")) {
        this.channel.setPermissionRatingAdd(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("permission_rating_view")) {
        this.channel.setPermissionRatingView(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rating_level")) {
        this.channel.setRatingLevel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rating_type_raw")) {
        this.channel.setRatingTypeRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rating_type")) {
        this.channel.setRatingType(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rating_remark")) {
        this.channel.setRatingRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("ra_id")) {
        this.channel.setRaId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rs_id")) {
        this.channel.setRsId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_in_progress")) {
        this.channel.setIsPermissionInProgress(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_route")) {
        this.channel.setIsPermissionRoute(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_solve")) {
        this.channel.setIsPermissionSolve(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_reopen")) {
        this.channel.setIsPermissionReopen(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("contract_name")) {
        this.channel.setContractName(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("contract_no")) {
        this.channel.setContractNo(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("justify_remark")) {
        this.channel.setJustifyRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("service_category_raw")) {
        this.channel.setServiceCategoryRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("service_category")) {
        this.channel.setServiceCategory(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("due_on_raw")) {
        this.channel.setDueOnRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("due_on")) {
        this.channel.setDueOn(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_raw")) {
        this.channel.setAgencyRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency")) {
        this.channel.setAgency(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("department_raw")) {
        this.channel.setDepartmentRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("department")) {
        this.channel.setDepartment(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("unit_raw")) {
        this.channel.setUnitRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("unit")) {
        this.channel.setUnit(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("action_officer_user_id")) {
        this.channel.setActionOfficerUserId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("action_officer_name")) {
        this.channel.setActionOfficerName(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("status_raw")) {
        this.channel.setStatusRaw(this.textBuffer);
      }
      // status splits the same way: channel.setStatus here, setRowCode on an item, and
      // setCaptionText on an item_sub.
      if (qName.equalsIgnoreCase("status")) {
        this.channel.setStatus(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("assigned_on_raw")) {
        this.channel.setAssignedOnRaw(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("assigned_on")) {
        this.channel.setAssignedOn(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age")) {
        this.channel.setCaseAge(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_day")) {
        this.channel.setCaseAgeDay(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_hours")) {
        this.channel.setCaseAgeHours(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_minutes")) {
        this.channel.setCaseAgeMinutes(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_case_exceed")) {
        this.channel.setIsCaseExceed(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_internal_remark_add")) {
        this.channel.setIsPermissionInternalRemarkAdd(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_internal_remark_view")) {
        this.channel.setIsPermissionInternalRemarkView(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_discussion_view")) {
        this.channel.setIsPermissionDiscussionView(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_discussion_add")) {
        this.channel.setIsPermissionDiscussionAdd(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("requester_ic_no")) {
        this.channel.setRequesterIcNo(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("requester_ic_type")) {
        this.channel.setRequesterIcType(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("requester_name")) {
        this.channel.setRequesterName(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("requester_email")) {
        this.channel.setRequesterEmail(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("requester_tel")) {
        this.channel.setRequesterTel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("room_id")) {
        this.channel.setRoomId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_action_taken")) {
        this.channel.setTotalActionTaken(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_attachment")) {
        this.channel.setTotalAttachment(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_assignment")) {
        this.channel.setTotalAssignment(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_followup")) {
        this.channel.setTotalFollowup(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_internal_remark")) {
        this.channel.setTotalInternalRemark(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("total_discussion_corner")) {
        this.channel.setTotalDiscussionCorner(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("show_parliament_dun")) {
        this.channel.setShowParliamentDun(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("parliament_id")) {
        this.channel.setParliamentId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("parliament")) {
        this.channel.setParliament(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("dun_id")) {
        this.channel.setDunId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("dun")) {
        this.channel.setDun(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("locality_id")) {
        this.channel.setLocalityId(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("locality")) {
        this.channel.setLocality(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_1")) {
        this.itemSub.setNoticeText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_2")) {
        this.itemSub.setWarningText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_3")) {
        this.itemSub.setInfoText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_1")) {
        this.itemSub.setMemoText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_2")) {
        this.itemSub.setTipText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_3")) {
        this.itemSub.setHintText(this.textBuffer);
      }
      // Clearing here ends this element's value, and it happens for every tag that ends in this
      // state, matched or not. Without it, after "<date>a</date><user_id>b</user_id>" the user_id
      // value would read "ab".
      this.textBuffer = "";
    }
    // Item-level block: an item is open and no item_subs has been entered. Many tag names from the
    // top level map to different FormRecord setters here.
    if ((this.inItem.booleanValue()) && (!this.inItemSub.booleanValue()))
    {
      if (qName.equalsIgnoreCase("asset_parent_name")) {
        this.item.setTertiaryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("asset_sub_name")) {
        this.item.setQuaternaryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("asset_sub_icon")) {
        this.item.setEntryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("asset_id")) {
        // The same rule as the channel page fields applies: surrounding whitespace is ignored,
        // empty gives 0, and any other non-digit text aborts the parse.
        this.item.setCount(Integer.parseInt(this.textBuffer.trim().equals("") ? "0" : this.textBuffer.trim()));
      }
      // An id at item level goes to setKindCode; inside an item_sub the same tag goes to
      // setTitleCode, and at top level it is not read.
      if (qName.equalsIgnoreCase("id")) {
        this.item.setKindCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_name")) {
        this.item.setLineCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("country_raw")) {
        this.item.setMixCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("country")) {
        this.item.setNoteCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("state_raw")) {
        this.item.setOriginCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("state")) {
        this.item.setPathCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("division_raw")) {
        this.item.setQuotaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("division")) {
        this.item.setRouteCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("district_raw")) {
        this.item.setStampCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("district")) {
        this.item.setTokenCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address")) {
        // address goes to setUrlCode here and to setSubjectCode inside an item_sub; at top level
        // it is not read.
        this.item.setUrlCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_routing_agency")) {
        this.item.setVersionCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("send_method_raw")) {
        this.item.setWordCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("send_method")) {
        this.item.setExtraCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_remark")) {
        this.item.setYieldCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_email")) {
        this.item.setZipCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_fax")) {
        this.item.setPrimaryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_phone")) {
        this.item.setSecondaryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_no")) {
        this.item.setGroupCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_status_raw")) {
        this.item.setHostCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_status")) {
        this.item.setItemCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_datetime_created_raw")) {
        this.item.setJobCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_datetime_created")) {
        this.item.setKeyCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("message")) {
        this.item.setListCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark")) {
        this.item.setMediaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_rejected_case")) {
        this.item.setNameCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_raw")) {
        this.item.setOrderCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency")) {
        this.item.setPosCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("status_raw")) {
        this.item.setQueryCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("status")) {
        this.item.setRowCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("assigned_on")) {
        this.item.setSectionCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_to_customer")) {
        this.item.setTagCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_hotline")) {
        this.item.setUnitCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_category")) {
        this.item.setValueCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_old_case")) {
        this.item.setWeightCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_on_raw")) {
        this.item.setXrefCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_on")) {
        this.item.setYrefCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_by_raw")) {
        this.item.setZoneCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_by")) {
        this.item.setAlphaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment_link")) {
        this.item.setBetaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment_size")) {
        this.item.setGammaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment_name")) {
        this.item.setDeltaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment_type")) {
        this.item.setEpsilonCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment")) {
        this.item.setZetaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("ra_id")) {
        this.item.setEtaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("rs_id")) {
        this.item.setThetaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_in_progress")) {
        this.item.setIotaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_route")) {
        this.item.setKappaCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_solve")) {
        this.item.setKindLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_reopen")) {
        this.item.setLineLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("contract_name")) {
        this.item.setMixLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("contract_no")) {
        this.item.setNoteLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("justify_remark")) {
        this.item.setOriginLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("service_category_raw")) {
        this.item.setPathLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("service_category")) {
        this.item.setQuotaLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("due_on_raw")) {
        this.item.setRouteLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("due_on")) {
        this.item.setStampLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("department_raw")) {
        this.item.setTokenLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("department")) {
        this.item.setUrlLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("unit_raw")) {
        this.item.setVersionLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("unit")) {
        this.item.setWordLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("action_officer_user_id")) {
        this.item.setExtraLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("action_officer_name")) {
        this.item.setYieldLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("assigned_on_raw")) {
        this.item.setZipLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age")) {
        this.item.setPrimaryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_day")) {
        this.item.setSecondaryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_hours")) {
        this.item.setTertiaryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("case_age_minutes")) {
        this.item.setQuaternaryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_case_exceed")) {
        this.item.setEntryLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_internal_remark_add")) {
        this.item.setCountLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_internal_remark_view")) {
        this.item.setGroupLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_discussion_view")) {
        this.item.setHostLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("is_permission_discussion_add")) {
        this.item.setItemLabel(this.textBuffer);
      }
      // website has no top-level entry; it goes to setJobLabel here and to setRemarkText inside an
      // item_sub.
      if (qName.equalsIgnoreCase("website")) {
        this.item.setJobLabel(this.textBuffer);
      }
      // phone_1 to phone_3 and fax_1 to fax_3 fill label setters here, while inside an item_sub
      // they fill the notice, warning, info, memo, tip and hint setters in that order.
      if (qName.equalsIgnoreCase("phone_1")) {
        this.item.setKeyLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_2")) {
        this.item.setListLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_3")) {
        this.item.setMediaLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_1")) {
        this.item.setNameLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_2")) {
        this.item.setOrderLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_3")) {
        this.item.setPosLabel(this.textBuffer);
      }
      // Cleared for every tag ending in this state, including unmatched ones, for the same reason
      // as in the top-level block.
      this.textBuffer = "";
    }
    // Item_sub block: runs from an item_sub start tag until the enclosing item_subs ends, so tags
    // between sibling item_sub elements also land here and write into the most recent itemSub.
    if ((this.inItem.booleanValue()) && (this.inItemSub.booleanValue()))
    {
      // The closing item_sub adds the finished record to the list. inItemSub stays true, so fields
      // of the next sibling are written to the fresh record its start tag creates.
      if (qName.equals("item_sub")) {
        this.itemSubs.add(this.itemSub);
      }
      if (qName.equalsIgnoreCase("id")) {
        this.itemSub.setTitleCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("name")) {
        this.itemSub.setTitleLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("address")) {
        this.itemSub.setSubjectCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("country_raw")) {
        this.itemSub.setSubjectLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("country")) {
        this.itemSub.setBodyCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("state_raw")) {
        this.itemSub.setBodyLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("state")) {
        this.itemSub.setDateCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("division_raw")) {
        this.itemSub.setDateLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("division")) {
        this.itemSub.setTimeCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("district_raw")) {
        this.itemSub.setTimeLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("district")) {
        this.itemSub.setPlaceCode(this.textBuffer);
      }
      // email, phone and fax are read only inside an item_sub; at item or top level no setter
      // takes them.
      if (qName.equalsIgnoreCase("email")) {
        this.itemSub.setPlaceLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone")) {
        this.itemSub.setLevelCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax")) {
        this.itemSub.setLevelLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark")) {
        this.itemSub.setScoreCode(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency_raw")) {
        this.itemSub.setScoreLabel(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("agency")) {
        this.itemSub.setHeaderText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("status_raw")) {
        this.itemSub.setFooterText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("status")) {
        this.itemSub.setCaptionText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_on_raw")) {
        this.itemSub.setSummaryText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("remark_on")) {
        this.itemSub.setDetailText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("website")) {
        this.itemSub.setRemarkText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_1")) {
        this.itemSub.setNoticeText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_2")) {
        this.itemSub.setWarningText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("phone_3")) {
        this.itemSub.setInfoText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_1")) {
        this.itemSub.setMemoText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_2")) {
        this.itemSub.setTipText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("fax_3")) {
        this.itemSub.setHintText(this.textBuffer);
      }
      if (qName.equalsIgnoreCase("attachment_link")) {
        this.itemSub.setLabelText(this.textBuffer);
      }
      // Clearing ends the value here as in the other two blocks.
      this.textBuffer = "";
    }
  }
  
  /**
   * Creates records for the four structural tags and sets the flags; every other start tag is
   * ignored, as are all attributes. The text buffer is not touched here, so text that came before
   * a start tag stays in it and, unless trimText strips it, prefixes that element's value.
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    // A new ChannelInfo replaces any earlier one; items already in the items list are kept and are
    // still handed to it when it closes.
    if (qName.equalsIgnoreCase("channel")) {
      this.channel = new ChannelInfo();
    }
    // Starting an item replaces the current record; the previous one was appended to items at its
    // own end tag if that tag was seen.
    if (qName.equalsIgnoreCase("item"))
    {
      this.item = new FormRecord();
      this.inItem = Boolean.valueOf(true);
    }
    if (qName.equalsIgnoreCase("item_subs")) {
      // Each item_subs element gets a new list, so records from one item never mix into another
      // item's list.
      this.itemSubs = new ArrayList();
    }
    if (qName.equalsIgnoreCase("item_sub"))
    {
      // A fresh record per item_sub, so fields set on the previous one are not carried over.
      this.itemSub = new ReportRecord();
      this.inItemSub = Boolean.valueOf(true);
    }
  }
}
