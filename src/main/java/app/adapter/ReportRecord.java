package app.adapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of report strings plus a list. All fields are public and nothing validates
 * them. No serialVersionUID is declared, so changing the field set changes the computed one, and
 * older serialized copies will not load.
 */
public class ReportRecord implements Serializable {
    
    /**
     * titleLabel, levelCode, levelLabel, scoreLabel, headerText, footerText, captionText and
     * summaryText have setters but no getters. They are read only through their fields.
     */
    public String titleCode;
    public String titleLabel;
    public String subjectCode;
    public String subjectLabel;
    public String bodyCode;
    public String bodyLabel;
    public String dateCode;
    public String dateLabel;
    public String timeCode;
    public String timeLabel;
    public String placeCode;
    public String placeLabel;
    public String levelCode;
    public String levelLabel;
    public String scoreCode;
    public String scoreLabel;
    public String headerText;
    public String footerText;
    public String captionText;
    public String summaryText;
    public String detailText;
    public String remarkText;
    public String noticeText;
    public String warningText;
    public String infoText;
    public String memoText;
    public String tipText;
    public String hintText;
    public String labelText;
    /**
     * Created empty when the object is built, before the constructor body runs, and no accessor
     * touches it. It is reached only through the field. For the record to serialize, every element
     * must itself be serializable, or writing fails with NotSerializableException.
     */
    public ArrayList items = new ArrayList();

    /**
     * Sets each string to null, which is already its default, so the calls change no state. items
     * is left as the empty list from its initializer. The setters are overridable, so a subclass
     * override would run here before that subclass's own fields are initialized.
     */
    public ReportRecord() {
        setTitleCode(null);
        setTitleLabel(null);
        setSubjectCode(null);
        setSubjectLabel(null);
        setBodyCode(null);
        setBodyLabel(null);
        setDateCode(null);
        setDateLabel(null);
        setTimeCode(null);
        setTimeLabel(null);
        setPlaceCode(null);
        setPlaceLabel(null);
        setLevelCode(null);
        setLevelLabel(null);
        setScoreCode(null);
        setScoreLabel(null);
        setHeaderText(null);
        setFooterText(null);
        setCaptionText(null);
        setSummaryText(null);
        setDetailText(null);
        setRemarkText(null);
        setNoticeText(null);
        setWarningText(null);
        setInfoText(null);
        setMemoText(null);
        setTipText(null);
        setHintText(null);
        setLabelText(null);
    }

    /**
     * @param subjectLabel the subjectLabel to set
     */
    public void setSubjectLabel(String subjectLabel) {
        this.subjectLabel = subjectLabel;
    }

    /**
     * @param placeCode the placeCode to set
     */
    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    /**
     * @param timeLabel the timeLabel to set
     */
    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    /**
     * @param timeCode the timeCode to set
     */
    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    /**
     * @param dateLabel the dateLabel to set
     */
    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    /**
     * @param placeLabel the placeLabel to set
     */
    public void setPlaceLabel(String placeLabel) {
        this.placeLabel = placeLabel;
    }

    /**
     * @param levelLabel the levelLabel to set
     */
    public void setLevelLabel(String levelLabel) {
        this.levelLabel = levelLabel;
    }

    /**
     * @param memoText the memoText to set
     */
    public void setMemoText(String memoText) {
        this.memoText = memoText;
    }

    /**
     * @param tipText the tipText to set
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * @param hintText the hintText to set
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * @return the titleCode
     */
    public String getTitleCode() {
        return titleCode;
    }

    /**
     * @param titleCode the titleCode to set
     */
    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    /**
     * @param titleLabel the titleLabel to set
     */
    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    /**
     * @param levelCode the levelCode to set
     */
    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    /**
     * @return the noticeText
     */
    public String getNoticeText() {
        return noticeText;
    }

    /**
     * @param noticeText the noticeText to set
     */
    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    /**
     * @return the warningText
     */
    public String getWarningText() {
        return warningText;
    }

    /**
     * @param warningText the warningText to set
     */
    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    /**
     * @return the infoText
     */
    public String getInfoText() {
        return infoText;
    }

    /**
     * @param infoText the infoText to set
     */
    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * @return the scoreCode
     */
    public String getScoreCode() {
        return scoreCode;
    }

    /**
     * @param scoreCode the scoreCode to set
     */
    public void setScoreCode(String scoreCode) {
        this.scoreCode = scoreCode;
    }

    /**
     * @return the detailText
     */
    public String getDetailText() {
        return detailText;
    }

    /**
     * @param detailText the detailText to set
     */
    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    /**
     * @param summaryText the summaryText to set
     */
    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    /**
     * @param dateCode the dateCode to set
     */
    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    /**
     * @param bodyLabel the bodyLabel to set
     */
    public void setBodyLabel(String bodyLabel) {
        this.bodyLabel = bodyLabel;
    }

    /**
     * @param captionText the captionText to set
     */
    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    /**
     * @param footerText the footerText to set
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    /**
     * @param remarkText the remarkText to set
     */
    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    /**
     * @param subjectCode the subjectCode to set
     */
    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    /**
     * @param headerText the headerText to set
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * @param scoreLabel the scoreLabel to set
     */
    public void setScoreLabel(String scoreLabel) {
        this.scoreLabel = scoreLabel;
    }

    /**
     * @param labelText the labelText to set
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    /**
     * @param bodyCode the bodyCode to set
     */
    public void setBodyCode(String bodyCode) {
        this.bodyCode = bodyCode;
    }

    /**
     * @return the subjectCode
     */
    public String getSubjectCode() {
        return subjectCode;
    }

    /**
     * @return the labelText
     */
    public String getLabelText() {
        return labelText;
    }

    /**
     * @return the bodyCode
     */
    public String getBodyCode() {
        return bodyCode;
    }

    /**
     * @return the subjectLabel
     */
    public String getSubjectLabel() {
        return subjectLabel;
    }

    /**
     * @return the placeCode
     */
    public String getPlaceCode() {
        return placeCode;
    }

    /**
     * @return the timeLabel
     */
    public String getTimeLabel() {
        return timeLabel;
    }

    /**
     * @return the timeCode
     */
    public String getTimeCode() {
        return timeCode;
    }

    /**
     * @return the dateLabel
     */
    public String getDateLabel() {
        return dateLabel;
    }

    /**
     * @return the placeLabel
     */
    public String getPlaceLabel() {
        return placeLabel;
    }

    /**
     * @return the memoText
     */
    public String getMemoText() {
        return memoText;
    }

    /**
     * @return the tipText
     */
    public String getTipText() {
        return tipText;
    }

    /**
     * @return the hintText
     */
    public String getHintText() {
        return hintText;
    }

    /**
     * @return the dateCode
     */
    public String getDateCode() {
        return dateCode;
    }

    /**
     * @return the bodyLabel
     */
    public String getBodyLabel2() {
        // Apart from the public field, this is the only reader of bodyLabel. No getBodyLabel
        // exists, so callers use this name.
        return bodyLabel;
    }

    /**
     * @return the remarkText
     */
    public String getRemarkText() {
        return remarkText;
    }
}
