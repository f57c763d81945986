/*
 * Plain data holder for a painting evaluation. Five of its six numeric measures have a text field
 * with the same name plus Str. technique has no text partner, and reason and the six style and
 * impression fields are text only. All state sits in private fields reached through getter and
 * setter pairs, with no validation, conversion or link between a number and its text.
 */
package top.sydedor.core.model.pojo;

public class PaintingReport {

    /**
     * An unset double reads as 0.0, which cannot be told apart from a real score of zero. An unset
     * String reads as null.
     */
    private double styleLevel;
    private String styleLevelStr;
    private double innovate;
    private String innovateStr;
    private double times;
    private String timesStr;
    private double development;
    private String developmentStr;
    private String reason;
    /**
     * Unlike the other measures, style is an int. It defaults to 0 and accepts any value without a
     * range check.
     */
    private int style;
    private String styleStr;
    /**
     * technique is the only numeric measure with no matching Str field.
     */
    private double technique;

    /**
     * 造型风格
     */
    private String modellingStyleStr;
    /**
     * 色彩风格
     */
    private String colorStyleStr;
    /**
     * 构图风格
     */
    private String compositionStyleStr;
    /**
     * 笔触风格
     */
    private String strokeMechanismStr;
    /**
     * 时空风格
     */
    private String spaceTimeStyleStr;
    /**
     * 综合印象
     */
    private String comprehensiveImpressionStr;

    /**
     * Getters return the stored value as is. Setters overwrite it without checks, so a negative or
     * NaN double is kept unchanged.
     */
    public double getTechnique() {
        return technique;
    }

    public void setTechnique(double technique) {
        this.technique = technique;
    }

    public double getStyleLevel() {
        return styleLevel;
    }

    public void setStyleLevel(double styleLevel) {
        this.styleLevel = styleLevel;
    }

    public double getInnovate() {
        return innovate;
    }

    public void setInnovate(double innovate) {
        this.innovate = innovate;
    }

    public double getTimes() {
        return times;
    }

    public void setTimes(double times) {
        this.times = times;
    }

    public double getDevelopment() {
        return development;
    }

    public void setDevelopment(double development) {
        this.development = development;
    }

    public String getModellingStyleStr() {
        return modellingStyleStr;
    }

    public void setModellingStyleStr(String modellingStyleStr) {
        this.modellingStyleStr = modellingStyleStr;
    }

    public String getColorStyleStr() {
        return colorStyleStr;
    }

    public void setColorStyleStr(String colorStyleStr) {
        this.colorStyleStr = colorStyleStr;
    }

    public String getCompositionStyleStr() {
        return compositionStyleStr;
    }

    public void setCompositionStyleStr(String compositionStyleStr) {
        this.compositionStyleStr = compositionStyleStr;
    }

    public String getStrokeMechanismStr() {
        return strokeMechanismStr;
    }

    public void setStrokeMechanismStr(String strokeMechanismStr) {
        this.strokeMechanismStr = strokeMechanismStr;
    }

    public String getSpaceTimeStyleStr() {
        return spaceTimeStyleStr;
    }

    public void setSpaceTimeStyleStr(String spaceTimeStyleStr) {
        this.spaceTimeStyleStr = spaceTimeStyleStr;
    }

    /**
     * Each Str accessor is independent of its numeric counterpart. Setting styleLevel leaves
     * styleLevelStr as it was, so the two can disagree unless both are set.
     */
    public String getStyleLevelStr() {
        return styleLevelStr;
    }

    public void setStyleLevelStr(String styleLevelStr) {
        this.styleLevelStr = styleLevelStr;
    }

    public String getInnovateStr() {
        return innovateStr;
    }

    public void setInnovateStr(String innovateStr) {
        this.innovateStr = innovateStr;
    }

    public String getTimesStr() {
        return timesStr;
    }

    public void setTimesStr(String timesStr) {
        this.timesStr = timesStr;
    }

    public String getDevelopmentStr() {
        return developmentStr;
    }

    public void setDevelopmentStr(String developmentStr) {
        this.developmentStr = developmentStr;
    }

    public String getComprehensiveImpressionStr() {
        return comprehensiveImpressionStr;
    }

    public void setComprehensiveImpressionStr(String comprehensiveImpressionStr) {
        this.comprehensiveImpressionStr = comprehensiveImpressionStr;
    }


    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getStyleStr() {
        return styleStr;
    }

    public void setStyleStr(String styleStr) {
        this.styleStr = styleStr;
    }

    /**
     * reason is free text with no numeric partner and stays null if never set.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
