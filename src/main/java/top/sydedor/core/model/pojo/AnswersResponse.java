/*
 * Plain data holder for four text values, taste and ability, each with an extra string, reached
 * only through getters and setters. With no constructor or initial values, every field is null
 * until set.
 */
package top.sydedor.core.model.pojo;

public class AnswersResponse {
    private String taste;
    private String tasteExtra;
    private String ability;
    private String abilityExtra;

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getTasteExtra() {
        return tasteExtra;
    }

    public void setTasteExtra(String tasteExtra) {
        this.tasteExtra = tasteExtra;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getAbilityExtra() {
        return abilityExtra;
    }

    public void setAbilityExtra(String abilityExtra) {
        this.abilityExtra = abilityExtra;
    }
}
