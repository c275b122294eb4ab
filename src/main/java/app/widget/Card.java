/*
 * Holds one card's stats, type codes and a list of Effect entries, and answers questions about
 * them. Most predicates read definition.kind or definition.tier, so definition must be set before
 * they are called; the type predicates read only the type field. copy builds a new Card with its
 * own Effect objects, and copyWithLevel builds on copy to replace hp and shift each effect's value
 * by the hp change. getDateText and getAgeText both format timestamp, and expireIfOld can zero it
 * so both return Strings.notSet.
 */
package app.widget;

import d.a.graphics.ImageBitmap;
import app.game.SyncVector;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Card {
    public int type;
    public int cost;
    public int def;
    public int luck;
    public int hp;
    public int crit;
    public int rarity;
    public int star;
    public int spd;
    public long timestamp;
    public boolean selected;
    /**
     * copy shares this reference rather than duplicating it, so a change to the Definition2 shows
     * in both cards.
     */
    public Definition2 definition;
    public int level;
    /**
     * Holds Effect objects and may be null, in which case hasEffect and hasEffectType answer false
     * and copyWithLevel changes only hp.
     */
    public SyncVector effects;
    public int atk;
    public Group unitClass;
    public ImageBitmap icon;
    public boolean expired;
    
    public Card() {
        this.selected = false;
    }
    public final int getSlots() {
        // Maps definition.tier to a slot count: 1 to 19 gives 4, 20 to 39 gives 8, 40 to 49 gives
        // 12, 50 to 59 gives 14, and any other tier, including 0 and negatives, gives 16. For tier
        // 25 the second test matches and the result is 8.
        return (definition.tier > 0 && definition.tier < 20) ? 4 : ((definition.tier >= 20 && definition.tier < 40) ? 8 : ((definition.tier >= 40 && definition.tier < 50) ? 12 : ((definition.tier >= 50 && definition.tier < 60) ? 14 : 16)));
    }
    /**
     * Each Effect is rebuilt with the same rule and value, so editing a copy's values leaves the
     * original alone while the rule Info objects stay shared. cost, icon and unitClass are not
     * carried over.
     */
    public final Card copy() {
        final Card card = new Card();
        card.definition = this.definition;
        if (this.effects != null) {
            card.effects = new SyncVector();
            for (int i = 0; i < this.effects.size(); ++i) {
                final Effect effect = new Effect();
                effect.rule = ((Effect) this.effects.elementAt(i)).rule;
                effect.value = ((Effect) this.effects.elementAt(i)).value;
                card.effects.addElement(effect);
            }
        }
        card.rarity = this.rarity;
        card.level = this.level;
        card.timestamp = this.timestamp;
        card.selected = this.selected;
        card.star = this.star;
        card.atk = this.atk;
        card.hp = this.hp;
        card.def = this.def;
        card.spd = this.spd;
        card.crit = this.crit;
        card.luck = this.luck;
        card.type = this.type;
        card.expired = this.expired;
        return card;
    }
    /**
     * The parameter is the new hp, and the copy is marked selected even when hp does not change.
     */
    public final Card copyWithLevel(final int hp) {
        final Card copy = this.copy();
        copy.selected = true;
        // Example: copy.hp 3 and hp 5 give difference 2, so a rule id 8 effect gains 20 and an id
        // 6 effect gains 30; a lower hp makes the difference negative and lowers the values.
        final int difference = hp - copy.hp;
        if (difference != 0) {
            copy.hp = hp;
            if (copy.effects == null) {
                return copy;
            }
            for (int i = 0; i < copy.effects.size(); ++i) {
                final Effect effect = (Effect) copy.effects.elementAt(i);
                // Ids 6 and 7 fall to the else branch for 15 per step, ids 21 to 26 gain 150 and
                // id 16 gains 3; ids in no branch keep their value.
                if (effect.rule.id != 6 && effect.rule.id != 7) {
                    if (effect.rule.id == 8 || effect.rule.id == 9 || effect.rule.id == 19) {
                        effect.value += difference * 10;
                    } else if (effect.rule.id == 10 || effect.rule.id == 11 || effect.rule.id == 12 || effect.rule.id == 13 || effect.rule.id == 14 || effect.rule.id == 15 || effect.rule.id == 17 || effect.rule.id == 18 || effect.rule.id == 20) {
                        effect.value += difference * 5;
                    } else if (effect.rule.id == 21 || effect.rule.id == 22 || effect.rule.id == 23 || effect.rule.id == 24 || effect.rule.id == 25 || effect.rule.id == 26) {
                        effect.value += difference * 150;
                    } else if (effect.rule.id == 16) {
                        effect.value += difference * 3;
                    }
                } else {
                    effect.value += difference * 15;
                }
            }
        }
        return copy;
    }
    /**
     * Reads timestamp as milliseconds since the epoch and prints it as day/month/year, then hour,
     * "h", minute and "'", in GMT+7 whatever the device zone. The numbers are not zero-padded, so
     * minute 5 prints as 5.
     */
    public final String getDateText() {
        String text;
        if (this.timestamp <= 0L) {
            text = Strings.notSet;
        } else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+7"));
            calendar.setTime(new Date(this.timestamp));
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added.
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int year = calendar.get(Calendar.YEAR);
            text = new StringBuilder().append(day).append("/").append(month).append("/").append(year).append(" ").append(hour).append("h").append(minute).append("'").toString();
        }
        return text;
    }
    /**
     * Clears timestamp only when definition.kind is outside 29 to 33.
     */
    public final void expireIfOld() {
        if (!this.isDisabled()) {
            this.timestamp = 0L;
        }
    }
    public final boolean isNormal() {
        // Same kind range as Definition2.isLowTier.
        return this.definition.kind >= 0 && this.definition.kind <= 15;
    }
    public final boolean hasEffect(final int ruleId) {
    	if (this.effects != null) {
            for (int i = 0; i < this.effects.size(); ++i) {
                final Effect effect = (Effect) this.effects.elementAt(i);
                // Null entries are skipped, but an entry whose rule is null throws.
                if (effect != null && effect.rule.id == ruleId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    public final String getAgeText() {
        // Reads timestamp as a duration in milliseconds and shows it, truncated, in the largest
        // unit it reaches, with 30-day months and 7-day weeks. Example: 90,000,000 ms is 90,000 s,
        // below 604,800 but at least 86,400, so it prints 1 and Strings.unitDay. Under 60 seconds
        // it returns an empty string.
        return (this.timestamp <= 0L) ? Strings.notSet : ((this.timestamp / 1000L >= 2592000L) ? (new StringBuilder().append(this.timestamp / 1000L / 2592000L).append(" ").append(Strings.unitMonth).toString()) : ((this.timestamp / 1000L >= 604800L) ? (new StringBuilder().append(this.timestamp / 1000L / 604800L).append(" ").append(Strings.unitWeek).toString()) : ((this.timestamp / 1000L >= 86400L) ? (new StringBuilder().append(this.timestamp / 1000L / 86400L).append(" ").append(Strings.unitDay).toString()) : ((this.timestamp / 1000L >= 3600L) ? (new StringBuilder().append(this.timestamp / 1000L / 3600L).append(" ").append(Strings.unitHour).toString()) : ((this.timestamp / 1000L >= 60L) ? (new StringBuilder().append(this.timestamp / 1000L / 60L).append(" ").append(Strings.unitMinute).toString()) : "")))));
    }
    public final boolean isDisabled() {
        return 29 <= this.definition.kind && this.definition.kind <= 33;
    }
    /**
     * Like hasEffect, but matches on rule.kind instead of rule.id.
     */
    public final boolean hasEffectType(final int ruleKind) {
    	if (this.effects != null) {
            for (int i = 0; i < this.effects.size(); ++i) {
                final Effect effect = (Effect) this.effects.elementAt(i);
                if (effect != null && effect.rule.kind == ruleKind) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    public final boolean isSpecial() {
        return this.definition.kind == 34;
    }
    public final boolean isTrapType() {
        return this.type == 5 || this.type == 3 || this.type == 4 || this.type == 39;
    }
    public final boolean isSkillType() {
        return this.isBuffType() || this.isType14() || this.isType15() || this.isType32() || this.isType34();
    }
    public final boolean isBuffType() {
        return this.type == 20 || this.type == 21 || this.type == 22 || this.type == 23 || this.type == 24 || this.type == 25 || this.type == 26 || this.type == 27 || this.type == 28 || this.type == 29 || this.type == 16 || this.type == 17 || this.type == 18 || this.type == 19 || this.type == 2 || this.type == 6 || this.type == 8 || this.type == 34;
    }
    public final boolean isStatusType() {
        return this.type == 7 || this.type == 9;
    }
    public final boolean isType14() {
        return this.type == 14;
    }
    public final boolean isType15() {
        return this.type == 15;
    }
    public final boolean isType32() {
        return this.type == 32;
    }
    public final boolean isType34() {
        return this.type == 34;
    }
    public final boolean isLevelMatch() {
        // True when hp equals the slot count for the tier, for example hp 8 with tier 25.
        return this.getSlots() == this.hp;
    }
    public final boolean isBasicSlot() {
        return this.definition.kind == 0 || this.definition.kind == 2 || this.definition.kind == 4 || this.definition.kind == 6 || this.definition.kind == 8;
    }
    public final boolean isAdvancedSlot() {
        return this.definition.kind == 3 || this.definition.kind == 5 || this.definition.kind == 7 || this.definition.kind == 9;
    }
    public final boolean isType1() {
        return this.definition.kind == 1;
    }
}
