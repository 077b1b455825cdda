// Stand-in for the JW Player SDK (not served by any registry): the caption style. Colours are
// "#RRGGBB" strings, opacities are percentages; null means "not set".
package com.longtailvideo.jwplayer.configuration;

/**
 * Keeps caption style values given through its setters; Builder takes no settings, so each config
 * it builds starts with every field null.
 */
public class CaptionsConfig {

    private String backgroundColor;
    private Integer backgroundOpacity;
    private String color;
    private String edgeStyle;
    private Integer fontOpacity;
    private Integer fontSize;
    private String windowColor;
    private Integer windowOpacity;

    private CaptionsConfig() {
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEdgeStyle(String edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public void setFontOpacity(Integer fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setWindowColor(String windowColor) {
        this.windowColor = windowColor;
    }

    public void setWindowOpacity(Integer windowOpacity) {
        this.windowOpacity = windowOpacity;
    }

    public static class Builder {
        public CaptionsConfig build() {
            return new CaptionsConfig();
        }
    }
}
