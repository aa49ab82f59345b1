package app.adapter;

import com.ralrevan.talikhidmat.DATAARRAY_General;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable entry of the new-case draft list (pref serialize_new_case). The draft puts the form
 * in info, the attachments in items, the map flag in enabled, latitude in amount, longitude in rate
 * and the address in label.
 */
public class ServiceItem implements Serializable
{
    public DATAARRAY_General info;
    public List items;
    public Boolean enabled;
    public double amount, rate;
    public String label;

    public DATAARRAY_General getInfo() { return info; }

    public void setInfo(DATAARRAY_General info) { this.info = info; }

    public List getItems() { return items; }

    public void setItems(List items) { this.items = items; }

    public Boolean isEnabled() { return enabled; }

    public void setEnabled(Boolean enabled) { this.enabled = enabled; }

    public double getAmount() { return amount; }

    public void setAmount(double amount) { this.amount = amount; }

    public double getRate() { return rate; }

    public void setRate(double rate) { this.rate = rate; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }
}
