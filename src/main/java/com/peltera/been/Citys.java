package com.peltera.been;

import java.util.ArrayList;

/**
 * A province (or municipality) and its cities, read from res/raw/city. The file holds one
 * province per line, as "省名:城市1,城市2,...". Blank lines are skipped; a line without ':' is a
 * province without cities.
 */
public class Citys {
	private String cityName;
	private ArrayList<String> list = new ArrayList<String>();

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	/**
	 * Parses the whole file text into provinces, in file order.
	 */
	public static ArrayList<Citys> getcity(String text) {
		ArrayList<Citys> citys = new ArrayList<Citys>();
		if (text == null) {
			return citys;
		}
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0) {
				continue;
			}
			Citys city = new Citys();
			int colon = line.indexOf(':');
			if (colon < 0) {
				city.setCityName(line);
			} else {
				city.setCityName(line.substring(0, colon).trim());
				String[] names = line.substring(colon + 1).split(",");
				for (int j = 0; j < names.length; j++) {
					String name = names[j].trim();
					if (name.length() > 0) {
						city.getList().add(name);
					}
				}
			}
			citys.add(city);
		}
		return citys;
	}
}
