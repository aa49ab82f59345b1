package app.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder of string codes and labels, a count and a list. Every field is public, so
 * the accessors below are not the only way in. Nothing checks or normalizes values, and null is
 * accepted everywhere. No serialVersionUID is declared, so the runtime derives one from the class
 * shape. Adding, removing or renaming a field therefore makes copies serialized before the change
 * fail to read back.
 */
public class FormRecord implements Serializable {

    /**
     * From kindCode to posLabel the fields come in Code/Label pairs. The label for count is
     * countLabel, which is declared after the constructor.
     */
    public String kindCode;
    public String kindLabel;
    public String lineCode;
    public String lineLabel;
    public String mixCode;
    public String mixLabel;
    public String noteCode;
    public String noteLabel;
    public String originCode;
    public String originLabel;
    public String pathCode;
    public String pathLabel;
    public String quotaCode;
    public String quotaLabel;
    public String routeCode;
    public String routeLabel;
    public String stampCode;
    public String stampLabel;
    public String tokenCode;
    public String tokenLabel;
    public String urlCode;
    public String urlLabel;
    public String versionCode;
    public String versionLabel;
    public String wordCode;
    public String wordLabel;
    public String extraCode;
    public String extraLabel;
    public String yieldCode;
    public String yieldLabel;
    public String zipCode;
    public String zipLabel;
    public String primaryCode;
    public String primaryLabel;
    public String secondaryCode;
    public String secondaryLabel;
    public String tertiaryCode;
    public String tertiaryLabel;
    public String quaternaryCode;
    public String quaternaryLabel;
    public String entryCode;
    public String entryLabel;
    public String groupCode;
    public String groupLabel;
    public String hostCode;
    public String hostLabel;
    public String itemCode;
    public String itemLabel;
    public String jobCode;
    public String jobLabel;
    public String keyCode;
    public String keyLabel;
    public String listCode;
    public String listLabel;
    public String mediaCode;
    public String mediaLabel;
    public String nameCode;
    public String nameLabel;
    public String orderCode;
    public String orderLabel;
    public String posCode;
    public String posLabel;
    /**
     * From queryCode through kappaCode the code fields have no matching label field, and the
     * constructor sets no label for them.
     */
    public String queryCode;
    public String rowCode;
    public String sectionCode;
    public String tagCode;
    public String unitCode;
    public String valueCode;
    public String weightCode;
    public String xrefCode;
    public String yrefCode;
    public String zoneCode;
    public String alphaCode;
    public String betaCode;
    public String gammaCode;
    public String deltaCode;
    public String epsilonCode;
    public String zetaCode;
    public String etaCode;
    public String thetaCode;
    public String iotaCode;
    public String kappaCode;
    /**
     * Plain int with no bounds. The constructor leaves it at zero, and setCount stores any value,
     * negatives included.
     */
    public int count;
    /**
     * Raw List, so the element type is unchecked and elements come back as Object. It starts null,
     * not empty, so callers must check before iterating.
     */
    public List itemList;

    /**
     * Every field ends up null, or zero for count, which is also what Java leaves them at before
     * this body runs. The calls change no state, and dropping or reordering them alters nothing.
     * The setters are public and not final, so a subclass that overrides one has it called from
     * here before the subclass's own field initializers run.
     */
    public FormRecord(){
        setItemList(null);
        setKindCode(null);
        setLineCode(null);
        setMixCode(null);
        setNoteCode(null);
        setOriginCode(null);
        setPathCode(null);
        setQuotaCode(null);
        setRouteCode(null);
        setStampCode(null);
        setTokenCode(null);
        setUrlCode(null);
        setVersionCode(null);
        setWordCode(null);
        setExtraCode(null);
        setYieldCode(null);
        setZipCode(null);
        setPrimaryCode(null);
        setSecondaryCode(null);
        setTertiaryCode(null);
        setQuaternaryCode(null);
        setEntryCode(null);
        setCount(0);
        setGroupCode(null);
        setHostCode(null);
        setItemCode(null);
        setJobCode(null);
        setKeyCode(null);
        setListCode(null);
        setMediaCode(null);
        setNameCode(null);
        setOrderCode(null);
        setPosCode(null);
        setQueryCode(null);
        setRowCode(null);
        setSectionCode(null);
        setTagCode(null);
        setUnitCode(null);
        setValueCode(null);
        setWeightCode(null);
        setXrefCode(null);
        setYrefCode(null);
        setZoneCode(null);
        setAlphaCode(null);
        setBetaCode(null);
        setGammaCode(null);
        setDeltaCode(null);
        setEpsilonCode(null);
        setZetaCode(null);
        setEtaCode(null);
        setThetaCode(null);
        setIotaCode(null);
        setKappaCode(null);
        setKindLabel(null);
        setLineLabel(null);
        setMixLabel(null);
        setNoteLabel(null);
        setOriginLabel(null);
        setPathLabel(null);
        setQuotaLabel(null);
        setRouteLabel(null);
        setStampLabel(null);
        setTokenLabel(null);
        setUrlLabel(null);
        setVersionLabel(null);
        setWordLabel(null);
        setExtraLabel(null);
        setYieldLabel(null);
        setZipLabel(null);
        setPrimaryLabel(null);
        setSecondaryLabel(null);
        setTertiaryLabel(null);
        setQuaternaryLabel(null);
        setEntryLabel(null);
        // Works even though countLabel is declared below the constructor. A field without an
        // initializer does not depend on where it is declared and is already null when this body
        // runs.
        setCountLabel(null);
        setGroupLabel(null);
        setHostLabel(null);
        setItemLabel(null);
        setJobLabel(null);
        setKeyLabel(null);
        setListLabel(null);
        setMediaLabel(null);
        setNameLabel(null);
        setOrderLabel(null);
        setPosLabel(null);
    }

    /**
     * Belongs to the same object as the fields above. It has a setter but no getter, so it is read
     * only through the field.
     */
    public String countLabel;

    /**
     * @return the entryLabel
     */
    public String getEntryLabel() {
        return entryLabel;
    }

    /**
     * @param stampCode the stampCode to set
     */
    public void setStampCode(String stampCode) {
        this.stampCode = stampCode;
    }

    /**
     * @param itemList the itemList to set
     */
    public void setItemList(List itemList) {
        // Keeps the caller's list by reference, not a copy, so later changes to that list show
        // through this record. Null is accepted and is also the initial value.
        this.itemList = itemList;
    }

    /**
     * @param quaternaryCode the quaternaryCode to set
     */
    public void setQuaternaryCode(String quaternaryCode) {
        this.quaternaryCode = quaternaryCode;
    }

    /**
     * @param originLabel the originLabel to set
     */
    public void setOriginLabel(String originLabel) {
        this.originLabel = originLabel;
    }

    /**
     * @return the quaternaryCode
     */
    public String getQuaternaryCode() {
        return quaternaryCode;
    }

    /**
     * @param originCode the originCode to set
     */
    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    /**
     * @return the keyCode
     */
    public String getKeyCode() {
        return keyCode;
    }

    /**
     * @param extraCode the extraCode to set
     */
    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    /**
     * @param kindCode the kindCode to set
     */
    public void setKindCode(String kindCode) {
        this.kindCode = kindCode;
    }

    /**
     * @return the versionLabel
     */
    public String getVersionLabel() {
        return versionLabel;
    }

    /**
     * @param posLabel the posLabel to set
     */
    public void setPosLabel(String posLabel) {
        this.posLabel = posLabel;
    }

    /**
     * @param entryCode the entryCode to set
     */
    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    /**
     * @param wordCode the wordCode to set
     */
    public void setWordCode(String wordCode) {
        this.wordCode = wordCode;
    }

    /**
     * @return the secondaryCode
     */
    public String getSecondaryCode() {
        return secondaryCode;
    }

    /**
     * @param posCode the posCode to set
     */
    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    /**
     * @param hostCode the hostCode to set
     */
    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    /**
     * @param listLabel the listLabel to set
     */
    public void setListLabel(String listLabel) {
        this.listLabel = listLabel;
    }

    /**
     * @param secondaryCode the secondaryCode to set
     */
    public void setSecondaryCode(String secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    /**
     * @param jobCode the jobCode to set
     */
    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    /**
     * @param yrefCode the yrefCode to set
     */
    public void setYrefCode(String yrefCode) {
        this.yrefCode = yrefCode;
    }

    /**
     * @return the thetaCode
     */
    public String getThetaCode() {
        return thetaCode;
    }

    /**
     * @return the etaCode
     */
    public String getEtaCode() {
        return etaCode;
    }

    /**
     * @param quotaCode the quotaCode to set
     */
    public void setQuotaCode(String quotaCode) {
        this.quotaCode = quotaCode;
    }

    /**
     * @param nameCode the nameCode to set
     */
    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    /**
     * @param versionCode the versionCode to set
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @param rowCode the rowCode to set
     */
    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    /**
     * @param countLabel the countLabel to set
     */
    public void setCountLabel(String countLabel) {
        this.countLabel = countLabel;
    }

    /**
     * @param yieldCode the yieldCode to set
     */
    public void setYieldCode(String yieldCode) {
        this.yieldCode = yieldCode;
    }

    /**
     * @param weightCode the weightCode to set
     */
    public void setWeightCode(String weightCode) {
        this.weightCode = weightCode;
    }

    /**
     * @param lineCode the lineCode to set
     */
    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    /**
     * @return the lineCode
     */
    public String getLineCode() {
        return lineCode;
    }

    /**
     * @param etaCode the etaCode to set
     */
    public void setEtaCode(String etaCode) {
        this.etaCode = etaCode;
    }

    /**
     * @return the yieldLabel
     */
    public String getYieldLabel() {
        return yieldLabel;
    }

    /**
     * @param tertiaryCode the tertiaryCode to set
     */
    public void setTertiaryCode(String tertiaryCode) {
        this.tertiaryCode = tertiaryCode;
    }

    /**
     * @param urlCode the urlCode to set
     */
    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

    /**
     * @param epsilonCode the epsilonCode to set
     */
    public void setEpsilonCode(String epsilonCode) {
        this.epsilonCode = epsilonCode;
    }

    /**
     * @return the hostCode
     */
    public String getHostCode() {
        return hostCode;
    }

    /**
     * @param thetaCode the thetaCode to set
     */
    public void setThetaCode(String thetaCode) {
        this.thetaCode = thetaCode;
    }

    /**
     * @param betaCode the betaCode to set
     */
    public void setBetaCode(String betaCode) {
        this.betaCode = betaCode;
    }

    /**
     * @return the rowCode
     */
    public String getRowCode() {
        return rowCode;
    }

    /**
     * @param hostLabel the hostLabel to set
     */
    public void setHostLabel(String hostLabel) {
        this.hostLabel = hostLabel;
    }

    /**
     * @param queryCode the queryCode to set
     */
    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    /**
     * @param stampLabel the stampLabel to set
     */
    public void setStampLabel(String stampLabel) {
        this.stampLabel = stampLabel;
    }

    /**
     * @param secondaryLabel the secondaryLabel to set
     */
    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    /**
     * @param iotaCode the iotaCode to set
     */
    public void setIotaCode(String iotaCode) {
        this.iotaCode = iotaCode;
    }

    /**
     * @return the sectionCode
     */
    public String getSectionCode() {
        return sectionCode;
    }

    /**
     * @param listCode the listCode to set
     */
    public void setListCode(String listCode) {
        this.listCode = listCode;
    }

    /**
     * @return the valueCode
     */
    public String getValueCode() {
        return valueCode;
    }

    /**
     * @param noteCode the noteCode to set
     */
    public void setNoteCode(String noteCode) {
        this.noteCode = noteCode;
    }

    /**
     * @param noteLabel the noteLabel to set
     */
    public void setNoteLabel(String noteLabel) {
        this.noteLabel = noteLabel;
    }

    /**
     * @return the entryCode
     */
    public String getEntryCode() {
        return entryCode;
    }

    /**
     * @return the zetaCode
     */
    public String getZetaCode() {
        return zetaCode;
    }

    /**
     * @param mixLabel the mixLabel to set
     */
    public void setMixLabel(String mixLabel) {
        this.mixLabel = mixLabel;
    }

    /**
     * @param tokenCode the tokenCode to set
     */
    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    /**
     * @param routeLabel the routeLabel to set
     */
    public void setRouteLabel(String routeLabel) {
        this.routeLabel = routeLabel;
    }

    /**
     * @param versionLabel the versionLabel to set
     */
    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the gammaCode
     */
    public String getGammaCode() {
        return gammaCode;
    }

    /**
     * @param tertiaryLabel the tertiaryLabel to set
     */
    public void setTertiaryLabel(String tertiaryLabel) {
        this.tertiaryLabel = tertiaryLabel;
    }

    /**
     * @return the itemCode
     */
    public String getItemCode() {
        return itemCode;
    }

    /**
     * @param xrefCode the xrefCode to set
     */
    public void setXrefCode(String xrefCode) {
        this.xrefCode = xrefCode;
    }

    /**
     * @return the deltaCode
     */
    public String getDeltaCode() {
        return deltaCode;
    }

    /**
     * @return the betaCode
     */
    public String getBetaCode() {
        return betaCode;
    }

    /**
     * @param urlLabel the urlLabel to set
     */
    public void setUrlLabel(String urlLabel) {
        this.urlLabel = urlLabel;
    }

    /**
     * @return the alphaCode
     */
    public String getAlphaCode() {
        return alphaCode;
    }

    /**
     * @param yieldLabel the yieldLabel to set
     */
    public void setYieldLabel(String yieldLabel) {
        this.yieldLabel = yieldLabel;
    }

    /**
     * @return the orderCode
     */
    public String getOrderCode() {
        return orderCode;
    }

    /**
     * @param quotaLabel the quotaLabel to set
     */
    public void setQuotaLabel(String quotaLabel) {
        this.quotaLabel = quotaLabel;
    }

    /**
     * @return the mediaCode
     */
    public String getMediaCode() {
        return mediaCode;
    }

    /**
     * @param zoneCode the zoneCode to set
     */
    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * @return the wordLabel
     */
    public String getWordStamp() {
        // Apart from the public field, this is the only reader of wordLabel. There is no getter
        // named after that field, so a rename must still leave a way to read it.
        return wordLabel;
    }

    /**
     * @return the tokenLabel
     */
    public String getTokenLabel() {
        return tokenLabel;
    }

    /**
     * @param gammaCode the gammaCode to set
     */
    public void setGammaCode(String gammaCode) {
        this.gammaCode = gammaCode;
    }

    /**
     * @param itemCode the itemCode to set
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * @param itemLabel the itemLabel to set
     */
    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    /**
     * @param kappaCode the kappaCode to set
     */
    public void setKappaCode(String kappaCode) {
        this.kappaCode = kappaCode;
    }

    /**
     * @param extraLabel the extraLabel to set
     */
    public void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    /**
     * @param groupCode the groupCode to set
     */
    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * @param valueCode the valueCode to set
     */
    public void setValueCode(String valueCode) {
        this.valueCode = valueCode;
    }

    /**
     * @return the primaryLabel
     */
    public String getPrimaryLabel() {
        return primaryLabel;
    }

    /**
     * @param mediaLabel the mediaLabel to set
     */
    public void setMediaLabel(String mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    /**
     * @return the extraLabel
     */
    public String getExtraStamp() {
        // Apart from the public field, this is the only reader of extraLabel. No getExtraLabel
        // exists.
        return extraLabel;
    }

    /**
     * @param kindLabel the kindLabel to set
     */
    public void setKindLabel(String kindLabel) {
        this.kindLabel = kindLabel;
    }

    /**
     * @return the lineCode
     */
    public String getSupplierCode() {
        // Reads lineCode under a name that does not follow the field. Look for this name when
        // tracing where lineCode is read.
        return lineCode;
    }

    /**
     * @param primaryCode the primaryCode to set
     */
    public void setPrimaryCode(String primaryCode) {
        this.primaryCode = primaryCode;
    }

    /**
     * @param pathLabel the pathLabel to set
     */
    public void setPathLabel(String pathLabel) {
        this.pathLabel = pathLabel;
    }

    /**
     * @return the unitCode
     */
    public String getUnitCode() {
        return unitCode;
    }

    /**
     * @param mixCode the mixCode to set
     */
    public void setMixCode(String mixCode) {
        this.mixCode = mixCode;
    }

    /**
     * @param pathCode the pathCode to set
     */
    public void setPathCode(String pathCode) {
        this.pathCode = pathCode;
    }

    /**
     * @param routeCode the routeCode to set
     */
    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    /**
     * @param zipCode the zipCode to set
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        // Stores the value as given, with no range check.
        this.count = count;
    }

    /**
     * @param keyCode the keyCode to set
     */
    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * @param mediaCode the mediaCode to set
     */
    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    /**
     * @param orderCode the orderCode to set
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * @param sectionCode the sectionCode to set
     */
    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    /**
     * @param tagCode the tagCode to set
     */
    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    /**
     * @param unitCode the unitCode to set
     */
    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * @param alphaCode the alphaCode to set
     */
    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
    }

    /**
     * @param deltaCode the deltaCode to set
     */
    public void setDeltaCode(String deltaCode) {
        this.deltaCode = deltaCode;
    }

    /**
     * @param zetaCode the zetaCode to set
     */
    public void setZetaCode(String zetaCode) {
        this.zetaCode = zetaCode;
    }

    /**
     * @param lineLabel the lineLabel to set
     */
    public void setLineLabel(String lineLabel) {
        this.lineLabel = lineLabel;
    }

    /**
     * @param tokenLabel the tokenLabel to set
     */
    public void setTokenLabel(String tokenLabel) {
        this.tokenLabel = tokenLabel;
    }

    /**
     * @param wordLabel the wordLabel to set
     */
    public void setWordLabel(String wordLabel) {
        this.wordLabel = wordLabel;
    }

    /**
     * @param zipLabel the zipLabel to set
     */
    public void setZipLabel(String zipLabel) {
        this.zipLabel = zipLabel;
    }

    /**
     * @param primaryLabel the primaryLabel to set
     */
    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    /**
     * @param quaternaryLabel the quaternaryLabel to set
     */
    public void setQuaternaryLabel(String quaternaryLabel) {
        this.quaternaryLabel = quaternaryLabel;
    }

    /**
     * @param entryLabel the entryLabel to set
     */
    public void setEntryLabel(String entryLabel) {
        this.entryLabel = entryLabel;
    }

    /**
     * @param groupLabel the groupLabel to set
     */
    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /**
     * @param jobLabel the jobLabel to set
     */
    public void setJobLabel(String jobLabel) {
        this.jobLabel = jobLabel;
    }

    /**
     * @param keyLabel the keyLabel to set
     */
    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    /**
     * @param nameLabel the nameLabel to set
     */
    public void setNameLabel(String nameLabel) {
        this.nameLabel = nameLabel;
    }

    /**
     * @param orderLabel the orderLabel to set
     */
    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }

    /**
     * @return the weightCode
     */
    public String getWeightCode() {
        return weightCode;
    }

    /**
     * @return the itemList
     */
    public List getItemList() {
        // Hands out the stored reference itself, so changes made through it alter this record's
        // list. Returns null until setItemList is given a list.
        return itemList;
    }

    /**
     * @return the listCode
     */
    public String getListCode() {
        return listCode;
    }

    /**
     * @return the yrefCode
     */
    public String getYrefCode() {
        return yrefCode;
    }

    /**
     * @return the queryCode
     */
    public String getQueryCode() {
        return queryCode;
    }

    /**
     * @return the posCode
     */
    public String getPosCode() {
        return posCode;
    }

    /**
     * @return the tertiaryCode
     */
    public String getTertiaryCode() {
        return tertiaryCode;
    }

    /**
     * @return the groupCode
     */
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * @return the mixLabel
     */
    public String getMixLabel() {
        return mixLabel;
    }

    /**
     * @return the urlLabel
     */
    public String getUrlLabel() {
        return urlLabel;
    }

    /**
     * @return the kindCode
     */
    public String getKindCode() {
        return kindCode;
    }
}
